package app.theme

import androidx.compose.ui.text.TextStyle

// The text styles of a direct run's card (RunCardContent): its title, the operator's label and
// the caption beside it, as the app's type scale has them.
val CardTitleStyle: TextStyle get() = TextStyles.titleMedium
val CardLabelStyle: TextStyle get() = TextStyles.labelSmall
val CardCaptionStyle: TextStyle get() = TextStyles.bodySmall
