package app.drive

/** HUD readout for the simulation: adherence seconds and tier, manoeuvre label, ring flag and glyph. */
data class SimHudState(
    val adherSec: Int?,
    val adherTier: Int,
    val mnvLabel: String?,
    val ring: Boolean,
    val glyph: String?,
) {
    /**
     * Prints as SimHud with every field, for compact log lines.
     */
    override fun toString(): String =
        "SimHud(adherSec=$adherSec, adherTier=$adherTier, mnvLabel=$mnvLabel, ring=$ring, glyph=$glyph)"
}
