package it.arriva.pilot.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/*
 * Lenient reads of a JSON tree for the hand-written decoders (TurnoRevCodec, Weather): each
 * gives null where the value is missing or of another kind, never throws.
 */

/** The body as a JSON tree; null when it is not JSON. */
internal fun parse(body: String): JsonElement? = runCatching { appJson.parseToJsonElement(body) }.getOrNull()

internal fun obj(e: JsonElement): JsonObject? = e as? JsonObject
internal fun arr(e: JsonElement): JsonArray? = e as? JsonArray

/** A JSON string (not a number or the null literal). */
internal fun str(o: JsonObject, k: String): String? =
    (o[k] as? JsonPrimitive)?.takeIf { it !is JsonNull && it.isString }?.content

internal fun num(o: JsonObject, k: String): Double? = (o[k] as? JsonPrimitive)?.takeIf { !it.isString }?.doubleOrNull
internal fun int(o: JsonObject, k: String): Int? = (o[k] as? JsonPrimitive)?.takeIf { !it.isString }?.intOrNull
internal fun long(o: JsonObject, k: String): Long? = (o[k] as? JsonPrimitive)?.takeIf { !it.isString }?.longOrNull
internal fun bool(o: JsonObject, k: String): Boolean = (o[k] as? JsonPrimitive)?.booleanOrNull == true

@JvmName("objOf") internal fun JsonElement.obj(): JsonObject? = obj(this)
@JvmName("arrOf") internal fun JsonElement.arr(): JsonArray? = arr(this)
@JvmName("strOf") internal fun JsonObject.str(k: String): String? = str(this, k)
@JvmName("numOf") internal fun JsonObject.num(k: String): Double? = num(this, k)
@JvmName("longOf") internal fun JsonObject.long(k: String): Long? = long(this, k)
