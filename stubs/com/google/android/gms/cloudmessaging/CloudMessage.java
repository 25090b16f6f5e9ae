/*
 * Stand-in for play-services-cloud-messaging 17.2.0's CloudMessage (see Rpc.java): a message as
 * the Play services app hands it over, wrapping its intent. Called members only.
 */
package com.google.android.gms.cloudmessaging;

import android.content.Intent;

public final class CloudMessage {
    private final Intent intent;

    public CloudMessage(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
