// Stand-in: material's SideSheetBehavior.StateSettlingTracker with the behaviour state it reads
// (view drag helper, state, setStateInternal), all private to material; run by
// app.callbacks.PayloadRunnable (type 7). Called members only.
package app.callbacks;

public class SettleRunnable {
    public boolean pending;
    public Object behavior;
    public int targetState;

    public void settle(int state) {
    }

    public static class Behavior {
        public DragHelper s;
        public int r;

        public void x(int state) {
        }
    }

    public static class DragHelper {
        public boolean continueSettling() {
            // Always false; ViewDragHelper returns true while still settling.
            return false;
        }
    }
}
