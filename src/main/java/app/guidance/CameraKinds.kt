package app.guidance

/** Speed camera kinds the guidance shows and announces. */
object CameraKinds {
    /** Red-light, spot-speed and section (average speed) cameras. */
    val SUPPORTED: Set<String> = setOf("redlight", "speed", "section")
}
