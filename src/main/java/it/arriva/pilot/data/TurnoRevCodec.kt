package it.arriva.pilot.data

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

/**
 * Reads the board's rev stamp leniently: `rev` as a string or a number, `changed` as the integer
 * entries of an array, `importedAt` defaulting to 0. Returns null when no usable rev is present.
 */
object TurnoRevCodec {

  fun decode(body: String): TurnoRevInfo? {
    val o = parse(body)?.obj() ?: return null
    // A blank string rev falls through to the numeric form; a number is cut to a whole Long, so
    // 12.0 reads as "12".
    val rev = o.str("rev")?.trim()?.takeIf { it.isNotEmpty() } ?: o.num("rev")?.toLong()?.toString()
          ?: return null
    val changed = o["changed"]?.arr()
          ?.mapNotNull { (it as? JsonPrimitive)?.intOrNull }
          ?: emptyList()
    return TurnoRevInfo(rev, o.long("importedAt") ?: 0L, changed)
  }
}
