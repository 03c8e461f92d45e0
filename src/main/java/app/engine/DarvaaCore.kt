package app.engine

/** The telemetry's name for the motion detector, whose learned still thresholds a session records. */
typealias DarvaaCore = app.nav.MotionDetector
