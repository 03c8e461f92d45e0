package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/** The "Avvia" pill of a run card (TripCardContent): its corner, icon size and label style. */
val PillCorner: Dp = Radii.extraLarge
val PillIconSize: Dp = IconSizes.small
val LabelStyle: TextStyle = TextStyles.labelLarge
