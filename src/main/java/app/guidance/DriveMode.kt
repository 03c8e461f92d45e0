package app.guidance

/** The location stream a fix arrived on: raw GPS, the fused provider, or the simulator. */
enum class DriveMode {
    GPS, FUSED, SIM;

    companion object {
        /** The location collector's name for [GPS]: a fix from the raw GNSS provider. */
        @JvmField val GNSS = GPS

        /** The location collector's name for [FUSED]: a fix from the fused location provider. */
        @JvmField val FLP = FUSED
    }
}
