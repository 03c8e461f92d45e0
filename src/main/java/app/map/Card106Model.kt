/*
 * Holds the immutable display state for one card; only glyph, main, sub and dist have no default
 * and must be passed.
 */
package app.map

import mapping.g_2

internal data class Card106Model(
    val glyph: Glyph,
    val main: g_2,
    val highlightMain: Boolean = false,
    val sub: g_2?,
    val dist: String,
    val poi: String = "",
    val poiHighlighted: Boolean = false,
    val label: String = "",
    val strikeSub: Boolean = false,
    val searching: Boolean = false,
    val progress: Float = 0f,
)
