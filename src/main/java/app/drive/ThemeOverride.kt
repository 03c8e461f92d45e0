package app.drive

import androidx.compose.material3.ColorScheme

/** Colours imposed by the map while navigating (null: none), with the time they came. */
data class ThemeOverride(val colors: ColorScheme?, val at: Long)
