// Stand-in: the item animator step of a RecyclerView animation request, run by
// app.callbacks.PayloadRunnable (type 4); internal to the library the copy came from.
package anim;

import android.view.View;

public class ItemAnimator {
    public void animate(AnimationTarget target, View view, boolean run) {
    }
}
