/*
 * Keeps the latest remote flag snapshot in memory and in a cache file. onResponse turns an HTTP
 * reply into a saved Snapshot, load reads the file at most once, and parse and serialize define
 * its JSON. evaluate overlays a snapshot's flags on compiled Flags and labels the result
 * "compiled", "remote" or "stale".
 */
package app.netlog

import app.draw.DrawContext
import app.guidance.FlagNames
import app.guidance.Flags
import app.guidance.MapStyleLambda
import app.helpers.AppHelpers
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import java.io.File
import java.net.HttpURLConnection

internal object ConfigCache {
  private val json = AppHelpers.buildJsonPrinter(MapStyleLambda(6))
  /**
   * Set by each save and by the first load; a 304 reply reuses it.
   */
  @Volatile private var latest: Snapshot? = null
  @Volatile private var loaded = false

  fun onResponse(statusCode: Int, body: String?, now: Long, cache: File) {
    // Any status other than 200 or 304 saves nothing.
    val snap = when (statusCode) {
      HttpURLConnection.HTTP_OK -> {
        val text = body
        // Oversized bodies are ignored.
        if (text == null || text.length > 65536) null else {
          try {
            val root = json.parseToJsonElement(text) as? JsonObject ?: return
            // The format marker must be the number 1; a string "1" is rejected.
            val ver = (root["v"] as? JsonPrimitive)?.takeUnless { it.isString }?.intOrNull
            if (ver != 1) null
            else {
              val flagsIn = root["flags"] as? JsonObject
              if (flagsIn == null) null else {
                var flags = LinkedHashMap<String, Boolean>()
                for ((k, v) in flagsIn) {
                  // Only prefixed keys count, and they are stored unprefixed: "B80E.x": true
                  // becomes x=true if x is a known name.
                  if (!k.startsWith("B80E.")) continue
                  val name = k.removePrefix("B80E.")
                  if (name !in FlagNames.ALL) continue
                  // A known flag with a non-boolean value rejects the whole response.
                  val b = (v as? JsonPrimitive)?.takeUnless { it.isString }?.booleanOrNull ?: return
                  flags[name] = b
                }
                // A missing or non-numeric version drops the whole response; the etag below is
                // optional and defaults to empty.
                val version = (root["version"] as? JsonPrimitive)?.takeUnless { it.isString }?.intOrNull ?: return
                val etag = (root["etag"] as? JsonPrimitive)?.contentOrNull ?: ""
                Snapshot(now, version, etag, flags)
              }
            }
          } catch (e: Exception) { null }
        }
      }
      // Re-saves the cached snapshot with a new timestamp, restarting its age; with nothing
      // cached, nothing is saved.
      HttpURLConnection.HTTP_NOT_MODIFIED -> latest?.let { Snapshot(now, it.count, it.source, it.values) }
      else -> null
    }
    snap?.save(cache)
  }

  @Synchronized
  fun load(cache: File) {
    if (loaded) return
    loaded = true
    // A missing or invalid file leaves latest null.
    latest = runCatching { parse(cache.readText()) }.getOrNull()
  }

  fun evaluate(in_: Flags, snap: Snapshot?, now: Long): DrawContext {
    if (!in_.remoteFlags) return DrawContext(in_, "compiled", null)
    val snap = snap ?: return DrawContext(in_, "compiled", null)
    val flags = snap.values
    val version = snap.count

    // Example: timeMs 10,000 and now 5,000 give an age of -5,000, which is inside the one-day
    // tolerance, so the snapshot counts as fresh.
    val age = now - snap.timeMs
    // A snapshot dated more than a day in the future is not trusted.
    if (age < -86_400_000L) return DrawContext(in_, "compiled", null)
    // Older than a week: only remote disables of flags that are compiled on still apply.
    if (age > 604_800_000L) {
      val compiled = in_.toMap()
      var out = in_
      var forced = 0
      for ((k, v) in flags) {
        // Compiled keys carry the prefix and snapshot keys don't; withFlag returns null when it
        // rejects the change.
        if (!v && compiled["B80E." + k] == true) {
          val up = out.withFlag(k, false)
          if (up != null) {
            out = up
            forced++
          }
        }
      }
      return if (forced > 0) DrawContext(out, "stale", version)
             else DrawContext(in_, "compiled", null)
    }

    var out = in_; var applied = false
    for ((k, v) in flags) {
      val up = out.withFlag(k, v)
      if (up != null) { out = up; applied = true }
    }
    // Fresh: every flag that withFlag accepts is applied; if none is, the compiled flags stand but
    // the version is still reported.
    return if (applied) DrawContext(out, "remote", version)
           else DrawContext(in_, "compiled", version)
  }

  /**
   * Wrong JSON types throw in a cast and yield null, as does a non-boolean flag; unknown names are
   * dropped. Keys are unprefixed, as serialize writes them.
   */
  fun parse(text: String?): Snapshot? {
    try {
      if (text.isNullOrBlank()) return null
      val root = json.parseToJsonElement(text) as JsonObject
      val at = (root["at"] as JsonPrimitive).longOrNull ?: return null
      val version = (root["version"] as JsonPrimitive).intOrNull ?: return null
      val etag = (root["etag"] as? JsonPrimitive)?.contentOrNull ?: ""
      val flags = LinkedHashMap<String, Boolean>()
      for ((k, v) in root["flags"] as JsonObject) {
        val b = (v as JsonPrimitive).booleanOrNull ?: return null
        if (k in FlagNames.ALL) flags[k] = b
      }
      return Snapshot(at, version, etag, flags)
    } catch (e: Exception) { }
    return null
  }

  // Writes to a temporary file first, then moves it over the cache file.
  fun Snapshot.save(cache: File) { latest = this; runCatching { val tmp = File(cache.path + ".tmp"); tmp.writeText(serialize()); if (!tmp.renameTo(cache)) { cache.delete(); tmp.renameTo(cache) } } }
  /**
   * Writes the fields parse reads; etag and keys go through appendQuoted, and values print as true
   * or false.
   */
  fun Snapshot.serialize(): String {
    val sb = StringBuilder()
    sb.append("""{"at":""").append(timeMs).append(""","version":""").append(count).append(""","etag":""")
    JsonWriter.appendQuoted(sb, source)
    sb.append(""","flags":{""")
    var first = true
    for ((k, v) in values) {
      if (!first) sb.append(',')
      first = false
      JsonWriter.appendQuoted(sb, k)
      sb.append(':').append(v)
    }
    return sb.append("}}").toString()
  }
}
