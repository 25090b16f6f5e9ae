// Stand-in: OkHttp's Http2Stream (its read-side members are internal to okhttp), called by
// app.io.pipe.PipeSource. Called members only: id, window, timeout (enter, exitAndThrowIfTimedOut),
// getSession() (errorCode), error (errorException), readSize / readMark (readBytesTotal /
// readBytesAcknowledged), foldSink() (waitForIo) and closeSource() (cancelStreamIfNecessary).
package app.io.pipe;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import okhttp3.internal.http2.ErrorCode;
import okio.AsyncTimeout;

public final class Pipe {
    public final int id;
    public final PipeWindow window;
    public final ReadTimeout timeout = new ReadTimeout();
    public long readSize;
    public long readMark;
    public IOException error;
    private ErrorCode session;

    public Pipe(int id, PipeWindow window) {
        this.id = id;
        this.window = window;
    }

    public synchronized ErrorCode getSession() {
        return session;
    }

    /** Waits, holding the pipe's lock, until another thread notifies the pipe. */
    public void foldSink() throws InterruptedIOException {
        try {
            wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
    }

    /** The reading side is closed: the stream is cancelled unless it already failed. */
    public void closeSource() {
        // Cancels whenever no code is set; OkHttp also requires the sink side finished or closed.
        cancel();
    }

    synchronized void cancel() {
        if (session != null) {
            return;
        }
        // Only records the code; OkHttp also sends RST_STREAM to the peer.
        session = ErrorCode.CANCEL;
        notifyAll();
    }

    public final class ReadTimeout extends AsyncTimeout {
        @Override
        protected void timedOut() {
            // OkHttp also sends a degraded ping here.
            cancel();
        }

        @Override
        protected IOException newTimeoutException(IOException cause) {
            SocketTimeoutException e = new SocketTimeoutException("timeout");
            if (cause != null) {
                e.initCause(cause);
            }
            return e;
        }

        public void exitAndThrowIfTimedOut() throws IOException {
            if (exit()) {
                throw newTimeoutException(null);
            }
        }
    }
}
