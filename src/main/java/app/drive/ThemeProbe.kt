/*
 * Immutable holder pairing an optional Pair of any types with a Long tMs.
 */
package app.drive

data class ThemeProbe(val at: Pair<*, *>?, val tMs: Long)
