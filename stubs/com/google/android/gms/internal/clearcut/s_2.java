/*
 * Stand-in for clearcut's internal protobuf output stream (R8-renamed, no accessible name): only the
 * tag-size computation that app.callbacks.CommonHelpers (a library copy) calls.
 */
package com.google.android.gms.internal.clearcut;

public final class s_2 {
    /** The size of a field tag as a varint: computeTagSize(fieldNumber). */
    public static int w0(int fieldNumber) {
        return com.google.android.gms.internal.play_billing.W0_2.i0(fieldNumber);
    }
}
