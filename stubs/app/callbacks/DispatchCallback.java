// Stand-in: an R8 lambda group of library callbacks; the kind app.callbacks.PayloadRunnable (type
// 25) posts (15) runs a scheduled task from its queue. Called members only.
package app.callbacks;

public final class DispatchCallback implements Runnable {
    private final int kind;
    private final Object task;

    public DispatchCallback(int kind, Object task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
    }
}
