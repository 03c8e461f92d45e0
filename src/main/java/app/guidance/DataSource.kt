package app.guidance

/** Where a roundabout's layout comes from, as the HUD card's icon (ManeuverIcon.drawRoundabout) names it. */
typealias DataSource = ArmSource
