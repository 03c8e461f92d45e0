package app.guidance

/** The location stream a fix arrived on: raw GPS, the fused provider, or the simulator. */
enum class DriveMode { GPS, FUSED, SIM }
