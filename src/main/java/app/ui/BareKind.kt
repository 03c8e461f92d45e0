package app.ui

/**
 * What the speed sign's third row shows: NONE, a dash; DISTANCE, a bare figure with its unit
 * beside it in the small style.
 */
enum class BareKind { NONE, DISTANCE }
