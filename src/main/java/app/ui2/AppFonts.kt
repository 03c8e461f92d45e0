/* The app's font as the compiled frame callbacks read it (h3.d0_2 kind 16): the Manrope family of the theme's typography. */
package app.ui2

object AppFonts {
    val font get() = app.theme.TypographyKt.manropeFamily
    val fontFamily get() = font
}
