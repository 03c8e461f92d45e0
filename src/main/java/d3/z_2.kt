/*
 * R8's name for androidx.compose.ui.text.PlatformTextStyle: z_2() is the style without font
 * padding (the library's default).
 */
package d3

import androidx.compose.ui.text.PlatformTextStyle

typealias z_2 = PlatformTextStyle

fun z_2(): PlatformTextStyle = PlatformTextStyle(includeFontPadding = false)
