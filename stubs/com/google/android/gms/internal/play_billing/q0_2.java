// Stand-in: an R8 lambda group holding androidx.core's ActivityRecreator runnables (put the
// recreate token on the tracking callbacks, unregister them), posted by
// app.callbacks.PayloadRunnable (type 3); its bodies are not in the tree. Called members only.
package com.google.android.gms.internal.play_billing;

public final class q0_2 implements Runnable {
    public final Object a;
    public final int mode;
    public final Object b;

    public q0_2(Object a, int mode, Object b) {
        this.a = a;
        this.mode = mode;
        this.b = b;
    }

    @Override
    public void run() {
    }
}
