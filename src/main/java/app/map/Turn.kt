/*
 * Turn value with a kind label and an optional angle that defaults to null.
 */
package app.map

data class Turn(val kind: String, val deg: Double? = null) : Glyph
