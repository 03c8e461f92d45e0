package mapping

/** The shrunk name of AnnotatedString (the HUD card's texts). */
typealias g_2 = androidx.compose.ui.text.AnnotatedString
