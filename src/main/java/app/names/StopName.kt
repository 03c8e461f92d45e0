package app.names

/** The stop names' display form under the name the HUD card uses. */
typealias StopName = app.text.StopNames
