package it.arriva.pilot.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/*
 * Lenient reads of a JSON tree for the hand-written decoders (TurnoRevCodec, Weather): each
 * gives null where the value is missing or of another kind, never throws. They are the readers of
 * B71DataKt, under the names the Kotlin callers use.
 */

/** The body as a JSON tree; null when it is not JSON. */
internal fun parse(body: String): JsonElement? = B71DataKt.parse(body)

internal fun obj(e: JsonElement): JsonObject? = B71DataKt.obj(e)
internal fun arr(e: JsonElement): JsonArray? = B71DataKt.arr(e)

internal fun str(o: JsonObject, k: String): String? = B71DataKt.str(o, k)
internal fun num(o: JsonObject, k: String): Double? = B71DataKt.num(o, k)
internal fun int(o: JsonObject, k: String): Int? = B71DataKt.int_(o, k)
internal fun long(o: JsonObject, k: String): Long? = B71DataKt.long_(o, k)
internal fun bool(o: JsonObject, k: String): Boolean = B71DataKt.bool(o, k)

@JvmName("objOf") internal fun JsonElement.obj(): JsonObject? = obj(this)
@JvmName("arrOf") internal fun JsonElement.arr(): JsonArray? = arr(this)
@JvmName("strOf") internal fun JsonObject.str(k: String): String? = str(this, k)
@JvmName("numOf") internal fun JsonObject.num(k: String): Double? = num(this, k)
@JvmName("longOf") internal fun JsonObject.long(k: String): Long? = long(this, k)
