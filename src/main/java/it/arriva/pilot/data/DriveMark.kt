/*
 * Holds ref, dir, optional trn and n, plus a derived cache key.
 */
package it.arriva.pilot.data

data class DriveMark(
    val ref: String,
    val dir: String,
    val trn: String = "",
    val n: Int? = null,
) {
    /**
     * A blank trn falls back to ref-dir, e.g. ref A1 and dir N give A1-N.
     */
    val cacheKey: String
        get() = trn.takeIf { it.isNotBlank() } ?: "$ref-$dir"
}
