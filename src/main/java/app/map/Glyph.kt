package app.map

/**
 * What a HUD route card draws as its icon: a step icon ([Mnv] from a stop card, [PictureItem] by
 * name), a turn ([Turn]) or a roundabout ([Ring]).
 */
sealed interface Glyph

/** Name the step icons use for [Glyph]. */
typealias StepIcon = Glyph

/** Name the roundabout shape uses for [Glyph]. */
typealias JunctionShape = Glyph
