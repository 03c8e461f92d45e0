package app.theme

import androidx.compose.ui.unit.dp

/** Sizes the screens share: corners of cards, panels and sheets, the touch target and side padding. */
object Dimens {
    val cardRadius = Radii.large
    val cardCorner = Radii.large
    val panelCorner = Radii.large
    val cornerRadius = Radii.medium
    /** [cornerRadius] in dp, as Java code reads it. */
    @JvmField val cornerRadiusDp: Float = Radii.medium.value
    val sheetCornerRadius = Radii.extraLarge
    val touchTarget = TextStyleDefaults.minTouchSize
    val horizontalPadding = SpacingTokens.paddingMedium.dp
}
