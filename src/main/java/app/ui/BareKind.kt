package app.ui

/**
 * What the speed sign's third row shows: NONE, a dash; COUNT, a bare count with the word of what
 * it counts beside it in the small style.
 */
enum class BareKind { NONE, COUNT }
