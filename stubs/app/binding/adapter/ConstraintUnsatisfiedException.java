// Stand-in: the failure WorkManager's ConstraintTrackingWorker completes its future with when the
// constraints became unmet before the delegate ran, named by app.callbacks.ActionRunnable (kind
// 12).
package app.binding.adapter;

public class ConstraintUnsatisfiedException extends RuntimeException {
}
