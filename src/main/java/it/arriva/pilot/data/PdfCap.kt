package it.arriva.pilot.data

import java.io.IOException
import java.io.InputStream

/**
 * PDF size cap.
 */
object PdfCap {
    const val MAX_BYTES = 2_000_000L    // ~2 MB
    fun tooBig(bytes: Long) = bytes > MAX_BYTES
    /** Read a PDF stream, aborting (null) past the cap. */
    @Throws(IOException::class)
    fun read(inp: InputStream, max: Long = MAX_BYTES): ByteArray? {
        val buf = java.io.ByteArrayOutputStream(); val chunk = ByteArray(65536)
        var total = 0L
        while (true) { val n = inp.read(chunk); if (n < 0) break
            // Checked before writing, so the buffer never exceeds max; a stream of exactly max
            // bytes still returns.
            total += n; if (total > max) return null; buf.write(chunk, 0, n) }
        return buf.toByteArray()
    }
}
