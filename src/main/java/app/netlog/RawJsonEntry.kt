/*
 * Appends its stored JSON text unchanged and returns its kind.
 */
package app.netlog

internal class RawJsonEntry(private val kind: String, private val json: String) : JsonWritable {
  override fun appendJson(out: StringBuilder): String {
    out.append(json)
    return kind
  }
}
