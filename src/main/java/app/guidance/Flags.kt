package app.guidance

/** Feature flags. [toMap] lists them under their "B80E." keys; [withFlag] sets one by name. */
data class Flags(
    val navlog2: Boolean = false,
    val remoteFlags: Boolean = false,
    val engine80Shadow: Boolean = false,
    val engine80Live: Boolean = false,
    val lat88: Boolean = false,
    val tunnelMap88: Boolean = false,
    val smooth88: Boolean = false,
    val schema89: Boolean = false,
    val veil89: Boolean = false,
    val pass94: Boolean = false,
    val tunOn94: Boolean = false,
    val still94: Boolean = false,
    val wrong94: Boolean = false,
    val arrive94: Boolean = false,
    // FpsCapMonitor: the map keeps its lower frame rate until two minutes after the phone cooled down.
    val thermalCooldown: Boolean = false,
) {
    /**
     * Keys are listed in declaration order; remoteFlags is listed here, but withFlag returns null
     * for its name.
     */
    fun toMap() = linkedMapOf(
        "B80E.navlog2" to navlog2, "B80E.remoteFlags" to remoteFlags,
        "B80E.engine80Shadow" to engine80Shadow, "B80E.engine80Live" to engine80Live,
        "B80E.lat88" to lat88, "B80E.tunnelMap88" to tunnelMap88, "B80E.smooth88" to smooth88,
        "B80E.schema89" to schema89, "B80E.veil89" to veil89,
        "B80E.pass94" to pass94, "B80E.tunOn94" to tunOn94, "B80E.still94" to still94,
        "B80E.wrong94" to wrong94, "B80E.arrive94" to arrive94,
    )

    /** Returns a copy with the named flag set, or null for a name that cannot be set. */
    fun withFlag(name: String, on: Boolean): Flags? = when (name) {
        "navlog2" -> copy(navlog2 = on)
        "engine80Shadow" -> copy(engine80Shadow = on)
        "engine80Live" -> copy(engine80Live = on)
        "lat88" -> copy(lat88 = on); "tunnelMap88" -> copy(tunnelMap88 = on)
        "smooth88" -> copy(smooth88 = on); "schema89" -> copy(schema89 = on); "veil89" -> copy(veil89 = on)
        "pass94" -> copy(pass94 = on); "tunOn94" -> copy(tunOn94 = on); "still94" -> copy(still94 = on)
        "wrong94" -> copy(wrong94 = on); "arrive94" -> copy(arrive94 = on)
        else -> null
    }

    companion object {
        /**
         * Every flag is false.
         */
        @JvmField val DEFAULT = Flags()
        /**
         * Every flag is true except navlog2, engine80Shadow and arrive94.
         */
        val MINIMAL = Flags(navlog2 = false, remoteFlags = true, engine80Shadow = false, engine80Live = true,
            lat88 = true, tunnelMap88 = true, smooth88 = true, schema89 = true, veil89 = true,
            pass94 = true, tunOn94 = true, still94 = true, wrong94 = true, arrive94 = false)
    }
}
