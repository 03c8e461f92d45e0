package theme

import androidx.compose.ui.text.TextStyle
import app.theme.TextStyles

/** The news timeline's names for the app's text styles (SpecialItemsLambda kind 1): a release's title and its notes. */
val TitleTextStyle: TextStyle get() = TextStyles.titleSmall
val BodyTextStyle: TextStyle get() = TextStyles.bodySmall
