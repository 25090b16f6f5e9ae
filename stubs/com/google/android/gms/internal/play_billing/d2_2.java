// Stand-in: a Play Billing internal value whose b() app.util.Helpers.apply maps to. Called members
// only.
package com.google.android.gms.internal.play_billing;

public class d2_2 {
    public Object b() {
        return null;
    }
}
