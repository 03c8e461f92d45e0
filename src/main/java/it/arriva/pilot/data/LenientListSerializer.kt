package it.arriva.pilot.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull

/**
 * Tolerant `List<T>` decoder: keeps every element that decodes, skips (rather than
 * aborts on) any element that fails, and counts each skip in [Lenient.dropped].
 *
 * On the JSON path it walks the elements one at a time via `decodeJsonElement` +
 * `JsonDecoder.json.decodeFromJsonElement`. With any other decoder it falls back to the
 * strict list serializer.
 *
 * @param element the per-item serializer (e.g. [RouteManeuver.serializer]).
 */
open class LenientListSerializer<T>(private val element: KSerializer<T>) : KSerializer<List<T>> {
    private val strict: KSerializer<List<T>> = ListSerializer(element)
    override val descriptor: SerialDescriptor = strict.descriptor

    override fun deserialize(decoder: Decoder): List<T> {
        val jsonDecoder = decoder as? JsonDecoder
        // Non-JSON formats get no leniency: one bad element fails the whole list.
        jsonDecoder ?: return strict.deserialize(decoder)
        // Reading the array as a tree first lets each element fail on its own without leaving the
        // decoder mid-stream.
        val tree = jsonDecoder.decodeJsonElement()
        val arr = tree as? JsonArray
        arr ?: run {
            // not a JSON array (null treated as []) — count it if it was junk, not absence
            if (tree !is JsonNull) Lenient.dropped.incrementAndGet()
            return emptyList()
        }
        val items = ArrayList<T>(arr.size)
        // Survivors keep input order; [1, "x", 3] as doubles yields [1.0, 3.0] and one drop.
        for (el in arr) {
            val item = try {
                jsonDecoder.json.decodeFromJsonElement(element, el)
            } catch (e: Exception) {
                Lenient.dropped.incrementAndGet()   // robustness, but visible
                continue
            }
            items.add(item)
        }
        return items
    }

    override fun serialize(encoder: Encoder, value: List<T>) = strict.serialize(encoder, value)
}
