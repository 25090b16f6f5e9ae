// Stand-in: the connection-level flow control of OkHttp's Http2Connection (internal to okhttp),
// called by app.io.pipe.PipeSource through Pipe.window. Called members only: settings (okHttpSettings),
// notifyConsumed (writeWindowUpdateLater) and reserve (updateConnectionFlowControl).
package app.io.pipe;

import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.internal.http2.Settings;

public final class PipeWindow {
    /**
     * Empty: window 65535, the HTTP/2 default; OkHttp clients set 16 MiB.
     */
    public final Settings settings = new Settings();
    long readBytesTotal;
    long readBytesAcknowledged;
    /** Window updates not yet written: stream id (0 for the connection) to window increment. */
    final Map<Integer, Long> pendingUpdates = new LinkedHashMap<>();

    /**
     * Only queued; OkHttp writes a WINDOW_UPDATE frame.
     */
    public synchronized void notifyConsumed(int streamId, long unacknowledgedBytesRead) {
        pendingUpdates.merge(streamId, unacknowledgedBytesRead, Long::sum);
    }

    /** Counts bytes read on the connection and credits the window back once half of it is used. */
    public synchronized void reserve(long read) {
        readBytesTotal += read;
        long toAcknowledge = readBytesTotal - readBytesAcknowledged;
        if (toAcknowledge >= settings.getInitialWindowSize() / 2) {
            notifyConsumed(0, toAcknowledge);
            readBytesAcknowledged += toAcknowledge;
        }
    }
}
