package app.map

import androidx.compose.ui.unit.dp

/** The map's HUD card gaps (PaddedMeasurePolicy): the values of its own worked example. */
object LambdaWrapper {
    val edgeGap = 20.dp
    val sideExtra = 30.dp
    val safeExtra = 0.dp
}
