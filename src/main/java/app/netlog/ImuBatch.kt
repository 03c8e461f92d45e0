/*
 * Serializes one batch of 16-bit samples as a JSON object holding the timestamp to three decimals,
 * the axis count and Base64 delta-encoded data, and reports kind "imu".
 */
package app.netlog

import java.util.Base64

internal class ImuBatch(val timestamp: Double, val axes: Int, val samples: ShortArray) : JsonWritable {
  override fun appendJson(out: StringBuilder): String {
    out.append("""{"k":"imu","t":""")
    JsonWriter.appendFixed(out, timestamp, 3)
    JsonWriter.appendKey(out, "n")
    out.append(axes)
    JsonWriter.appendKey(out, "d")
    out.append('"')
    // Each row is delta-encoded across its axes as little-endian 16-bit values.
    val rows = samples.size / (if (axes >= 1) axes else 1)
    val bytes = ByteArray(samples.size * 2)
    var pos = 0
    for (row in 0 until rows) {
      var prev: Short = 0
      for (axis in 0 until axes) {
        val cur = samples[row * axes + axis]
        // Deltas are Ints truncated to 16 bits, so they wrap, and each row starts from 0: row
        // [100, 90] gives bytes 64 00 F6 FF in hex.
        val delta = cur - prev
        bytes[pos++] = (delta and 0xff).toByte()
        bytes[pos++] = ((0xffff and delta) shr 8 and 0xff).toByte()
        prev = cur
      }
    }
    val encoded = Base64.getEncoder().encodeToString(bytes)
    out.append(encoded)
    out.append('"').append('}')
    return "imu"
  }
}
