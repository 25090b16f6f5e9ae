/*
 * Holds incoming bytes for one pipe and hands them to callers, and all buffer and state access
 * happens under the pipe's monitor. read() drains sourceBuffer. While the buffer is empty and
 * neither an error nor a fold has happened, it calls pipe.foldSink() and tries again. Bytes
 * consumed are credited back through pipe.window. close() discards what is left, wakes waiters and
 * still credits the dropped bytes.
 */
package app.io.pipe

import java.io.IOException
import okhttp3.internal.http2.StreamResetException
import okio.Buffer
import okio.Source
import okio.Timeout

/**
 * Reads bytes from this pipe. Read calls to this source will block until bytes can be read or the
 * source is exhausted.
 */
internal class PipeSource(
    val pipe: Pipe,
    val maxBufferSize: Long,
    sinkFolded: Boolean
) : Source {

    val sinkBuffer = Buffer()
    val sourceBuffer = Buffer()
    /**
     * Once true, an empty buffer ends the read with -1 or the stream error instead of another wait
     * and retry.
     */
    var sinkFolded: Boolean = false
    /**
     * Set by close(), after which every read throws.
     */
    var closed: Boolean = false

    init  {
        this.sinkFolded = sinkFolded;
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }

        var streamError: IOException? = null
        var size = 0L // 実際に読み取ったサイズ
        var retry: Boolean
        do {
            retry = false
            synchronized(pipe) {
                pipe.timeout.enter()
                try {
                    // Null when the pipe has no session; otherwise the pipe's recorded error, or a
                    // reset exception built from the session when no error is recorded.
                    streamError = if (null == pipe.getSession()) null else pipe.error ?: StreamResetException(pipe.getSession()!!)
                    if (closed) throw IOException("stream closed")
                    val sz = sourceBuffer.size
                    if (sz > 0L) {
                        // Never asks for more than is buffered, so a byteCount of 0 reads and
                        // returns 0.
                        size = sourceBuffer.read(sink, minOf(byteCount, sz))
                        pipe.readSize += size
                        val totalRead = pipe.readSize
                        val consumed = totalRead - pipe.readMark
                        // Window updates are batched: only when bytes read since readMark reach
                        // half the initial window, for example 32767 of 65535, is notifyConsumed
                        // sent and the mark moved up to readSize.
                        if (null == streamError && consumed >= (pipe.window.settings.initialWindowSize / 2L)) {
                            pipe.window.notifyConsumed(pipe.id, consumed)
                            pipe.readMark = pipe.readSize
                        }
                    } else if (!sinkFolded && null == streamError) {
                        // データが届くまで待機してから読み直す
                        pipe.foldSink()
                        // The monitor is released at the end of each pass, so the retry sees
                        // whatever arrived in the meantime.
                        retry = true
                    } else {
                        size = -1L
                    }
                } finally {
                    // Runs even when bytes were read in this pass, so an expired timeout throws
                    // instead of returning them.
                    pipe.timeout.exitAndThrowIfTimedOut()
                }
            }
        } while (retry)
        if (-1L != size) {
            // Bytes delivered are reserved on the connection window outside the lock.
            throttle(size)
            return size
        }
        // The error surfaces only once the buffer is empty, so bytes already buffered are
        // delivered before it.
        if (null != streamError) throw streamError!!
        return -1L
    }

    override fun timeout(): Timeout {
        return pipe.timeout
    }

    override fun close() {
        // 保持しているバッファを全て削除する
        var size: Long
        synchronized(pipe) {
            closed = true
            size = sourceBuffer.size
            // Skips rather than reads the buffered bytes; the notifyAll below wakes any thread
            // waiting on the pipe's monitor.
            sourceBuffer.skip(size)
            (pipe as Object).notifyAll()
        }
        // 削除分を考慮
        if (0L < size) {
            // Discarded bytes are still reserved so the window accounting covers everything that
            // arrived.
            throttle(size)
        }
        pipe.closeSource()
    }

    // 読み取った分を接続全体のフロー制御に反映する
    fun throttle(consumed: Long) {
        pipe.window.reserve(consumed)
    }
}
