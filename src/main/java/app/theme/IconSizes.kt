package app.theme

import androidx.compose.ui.unit.dp

/**
 * Icon sizes. small, medium and standard are the steps of SpacingTokens (16, 20, 24), which the
 * compiled screens pass as icon sizes; navigation icons take the standard size.
 */
object IconSizes {
    val small = SpacingTokens.paddingSmall.dp
    val medium = SpacingTokens.paddingMedium.dp
    val standard = SpacingTokens.paddingLarge.dp
    val large = 28.dp
    val navigation = standard
}
