@file:JvmName("TraceWriter")

package app.nav.pdr

import app.netlog.JsonWriter

/*
 * Number and string writers of the session's NDJSON trace lines.
 */

/** Writes [value] with [digits] decimals (at most 7), as the nav log writes its numbers. */
fun writeFixed(sb: StringBuilder, value: Double, digits: Int) = JsonWriter.appendFixed(sb, value, digits)

/** TrackSession's name for [writeFixed]. */
fun appendNumber(sb: StringBuilder, value: Double, digits: Int) = writeFixed(sb, value, digits)

/** Writes [value] as a quoted, escaped JSON string, or null. */
fun appendQuoted(sb: StringBuilder, value: String?) = JsonWriter.appendString(sb, value)
