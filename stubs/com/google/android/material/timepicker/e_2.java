// Stand-in: an obfuscated material time-picker presenter whose update step
// app.callbacks.PayloadRunnable (type 20) runs; internal to material. Called members only.
package com.google.android.material.timepicker;

public class e_2 {
    public void m() {
    }
}
