// Stand-in: WorkManager's StartStopToken as the copy in app.callbacks.ActionRunnable (kind 5) passes
// it on. Called members only.
package workimpl;

public class WorkToken {
}
