package graphics

/** A brush of one colour: Compose's [androidx.compose.ui.graphics.SolidColor]. */
typealias SolidColor = androidx.compose.ui.graphics.SolidColor
