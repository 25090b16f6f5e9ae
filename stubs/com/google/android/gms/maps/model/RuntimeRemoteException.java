/*
 * Stand-in for play-services-maps' model.RuntimeRemoteException (not served here): a RemoteException
 * from the map's service, rethrown unchecked.
 */
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
