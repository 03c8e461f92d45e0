/*
 * R8's name for androidx.compose.ui.text.font.FontWeight as the theme's Java code reaches its
 * named weights (declaration order, as in h3.t_2): h Normal, i Medium, j SemiBold, k Bold,
 * l ExtraBold. Java lines typed t_2 use FontWeight.
 */
package app.ui.compose2

import androidx.compose.ui.text.font.FontWeight

object t_2 {
    @JvmField val h: FontWeight = FontWeight.Normal
    @JvmField val i: FontWeight = FontWeight.Medium
    @JvmField val j: FontWeight = FontWeight.SemiBold
    @JvmField val k: FontWeight = FontWeight.Bold
    @JvmField val l: FontWeight = FontWeight.ExtraBold
}
