/*
 * Turns a buffered byte source into a character Reader. It builds the decoder only on the first
 * read, so that a leading byte order mark can override the given charset, and closing works before
 * or after that point.
 */
package net.jalvovia

import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.Charset
import okhttp3.internal.readBomAsCharset
import okio.BufferedSource

internal class SourceReader(
    private val source: BufferedSource,
    private val charset: Charset,
) : java.io.Reader() {
    /** Null until the first read.  */
    private var reader: InputStreamReader? = null

    private var closed = false

    override fun close() {
        closed = true
        if (reader != null) {
            reader!!.close()
        } else {
            source.close()
        }
    }

    @Throws(IOException::class)
    override fun read(
        buffer: CharArray,
        offset: Int,
        byteCount: Int,
    ): Int {
        if (closed) throw IOException("Stream closed")

        var r: Reader? = reader
        if (r == null) {
            // Consumes any byte order mark first, so the mark never appears in the decoded text.
            r = InputStreamReader(source.inputStream(), source.readBomAsCharset(charset))
            reader = r
        }
        return r.read(buffer, offset, byteCount)
    }
}
