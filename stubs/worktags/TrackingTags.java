// Stand-in: ConstraintTrackingWorker's log tag (private in WorkManager), used by
// app.callbacks.PayloadRunnable (type 13).
package worktags;

public final class TrackingTags {
    public static final String tag = "WM-ConstraintTrkngWrkr";
}
