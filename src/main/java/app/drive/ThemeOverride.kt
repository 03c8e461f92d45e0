package app.drive

import app.theme.AppColors

/**
 * Colours the map asks the app theme to use while navigating ([colors] null: none), with the
 * time they came in, so two equal schemes sent at different times still count as a change.
 */
data class ThemeOverride(val colors: AppColors?, val tMs: Long)
