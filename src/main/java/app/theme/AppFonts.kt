package app.theme

/** The app's font under the name the HUD card's text styles (ManeuverIcon.kt) read it by. */
typealias AppFonts = app.ui2.AppFonts
