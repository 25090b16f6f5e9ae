/*
 * Stand-in for Play Billing's internal protobuf output stream (R8-renamed, no accessible name; the
 * billing library is itself replaced here): only the tag-size computation that app.callbacks.CommonHelpers
 * (a library copy) calls.
 */
package com.google.android.gms.internal.play_billing;

public final class W0_2 {
    /** The size of a field tag as a varint: computeTagSize(fieldNumber). */
    public static int i0(int fieldNumber) {
        int value = fieldNumber << 3;
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
