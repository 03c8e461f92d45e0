package app.theme

import androidx.compose.ui.text.font.FontFamily

/** The app's Manrope family (TypographyKt's), for Kotlin code that imports it by name. */
val manropeFamily: FontFamily get() = TypographyKt.manropeFamily
