/*
 * R8's name for androidx.compose.ui.text.font.FontFamily.Companion as the theme's Java code
 * reaches it: f is taken as FontFamily.Default, the platform's sans-serif (the theme's
 * plain style reads it as the system family beside its Manrope styles).
 */
package h3

import androidx.compose.ui.text.font.FontFamily

object j_2 {
    @JvmField val f: FontFamily = FontFamily.Default
}
