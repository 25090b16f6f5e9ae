// Stand-in: a task queue (internal to the library the copy came from) that
// app.callbacks.PayloadRunnable (type 25) posts to. Called members only.
package queues;

public class TaskQueue {
    public void post(Runnable task) {
        task.run();
    }
}
