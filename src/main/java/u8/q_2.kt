/*
 * R8's name for kotlin.Triple (TrackPath.nearestOnPath builds one of three values; the widget keeps
 * one as shared state). Named without type arguments by its Kotlin callers.
 */
package u8

typealias q_2 = Triple<Any?, Any?, Any?>
