/* Stand-in for a Play Billing internal message type (R8-renamed, no accessible name), named by app.callbacks.CommonHelpers (a library copy). */
package com.google.android.gms.internal.play_billing;

public final class j1_2 {
}
