/* Stand-in for a clearcut internal message type (R8-renamed, no accessible name), named by app.callbacks.CommonHelpers (a library copy). */
package com.google.android.gms.internal.clearcut;

public final class I_2 {
}
