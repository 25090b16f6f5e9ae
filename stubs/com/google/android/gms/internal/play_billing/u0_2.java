// Stand-in: Play Billing's internal logging helper (obfuscated, internal to the billing library),
// whose warning call the copy of its BillingLogger in text.DirectionalCallback makes. Called
// members only: f(tag, message), a warning logged when the tag is loggable at WARN.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class u0_2 {
    private u0_2() {
    }

    public static void f(String tag, String message) {
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, message);
        }
    }
}
