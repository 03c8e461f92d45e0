/*
 * R8's name for androidx.compose.ui.text.font.ResourceFont (its constructor is internal):
 * z_2(resId, weight, variationSettings) builds one through the public Font(...) factory, in the
 * normal style.
 */
package app.ui.compose2

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

typealias z_2 = Font

@OptIn(ExperimentalTextApi::class)
fun z_2(resId: Int, weight: FontWeight, variationSettings: FontVariation.Settings): Font =
    Font(resId, weight, FontStyle.Normal, variationSettings = variationSettings)
