/*
 * Stand-in for play-services-vision's internal protobuf output stream (R8-renamed; the vision library
 * is itself replaced here): only the tag-size computation that app.callbacks.CommonHelpers (a library
 * copy) calls.
 */
package com.google.android.gms.internal.vision;

public final class S_2 {
    /** The size of a field tag as a varint: computeTagSize(fieldNumber). */
    public static int e0(int fieldNumber) {
        return com.google.android.gms.internal.play_billing.W0_2.i0(fieldNumber);
    }
}
