// Stand-in: profileinstaller's delayed install step (an R8 lambda of ProfileInstallerInitializer,
// bound to a context), posted by app.callbacks.ActionRunnable. Called members only: no profile is
// written here.
package startup;

import android.content.Context;

public final class ContextRunnable implements Runnable {
    private final Context context;
    private final int kind;

    public ContextRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
