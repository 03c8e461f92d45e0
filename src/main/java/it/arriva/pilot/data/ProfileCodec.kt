package it.arriva.pilot.data

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Reads the driver's profile claim out of a response body of the form
 * `{profile:{matricola,pid,at}}` and hands the fields to [ProfileRules].
 *
 * Every field is read defensively: the matricola and pid are trimmed, and the pid is validated
 * before anything downstream sees it.
 */
object ProfileCodec {

    /**
     * Decode a body into the server's pending claim, or null when there is none or the payload is
     * malformed. Parsing never throws into the caller.
     */
    fun decode(body: String): ProfilePending? {
        // Malformed JSON and a root that is not an object both yield null here rather than
        // throwing.
        val root = runCatching { appJson.parseToJsonElement(body) }.getOrNull() as? JsonObject ?: return null
        val profile = root["profile"] as? JsonObject ?: return null

        // A blank matricola means there is no claim.
        val matricola = (readString(profile, "matricola") ?: return null).trim()
        if (matricola.isEmpty()) return null

        // A pid that is not token-shaped makes the whole claim absent.
        val pid = (readString(profile, "pid") ?: return null).trim()
        if (!ProfileRules.validPid(pid)) return null

        // A missing or non-integer at becomes 0, so in ProfileRules.decide any positive now counts
        // as later than the claim.
        return ProfilePending(matricola = matricola, pid = pid, at = readLong(profile, "at") ?: 0L)
    }

    private fun readString(obj: JsonObject, key: String): String? {
        val prim = obj[key] as? JsonPrimitive ?: return null
        // The JSON null literal is itself a JsonPrimitive, so it is excluded here; numbers and
        // booleans pass through as their text.
        return if (prim is JsonNull) null else prim.content
    }

    private fun readLong(obj: JsonObject, key: String): Long? {
        val prim = obj[key] as? JsonPrimitive ?: return null
        // A quoted number such as "17" also parses, while fractions and out-of-range values give
        // null.
        return prim.longOrNull
    }
}
