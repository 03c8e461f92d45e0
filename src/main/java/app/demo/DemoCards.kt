package app.demo

import androidx.compose.ui.text.AnnotatedString
import app.map.Card106Model
import app.map.Glyph

/** A fixed sample of the HUD card (the simulator's glyph keys): its glyph, texts, distance and progress. */
internal fun demoCard(glyph: Glyph, main: String, sub: String, dist: String, progress: Float, label: String = ""): Card106Model =
    Card106Model(glyph, AnnotatedString(main), sub = AnnotatedString(sub), dist = dist, label = label, progress = progress)
