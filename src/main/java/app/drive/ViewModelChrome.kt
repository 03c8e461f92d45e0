package app.drive

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import androidx.core.view.WindowCompat
import app.theme.AppColors
import app.theme.ThemeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/*
 * Smallest version of the view-model members AppRoot uses (the view-model helper's area keeps the
 * fuller one).
 */

/** Colours the map imposes on the app while navigating; nothing publishes them yet. */
val DriveViewModel.mapColors: Flow<AppColors?> get() = emptyFlow()

/**
 * Sets the system bars' icons for what is on screen: light icons over the splash's brand colour
 * and over the NOTTE theme (or AUTO at the system's night), dark ones over the light setup pages and the GIORNO theme.
 */
fun DriveViewModel.onChromeChanged(view: View, splashPending: Boolean, inSetup: Boolean) {
    val window = (view.context as? Activity)?.window ?: return
    val mode = runCatching { ThemeMode.valueOf(store.themeMode) }.getOrDefault(ThemeMode.GIORNO)
    val systemNight = (view.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    val night = !inSetup && (mode == ThemeMode.NOTTE || mode == ThemeMode.AUTO && systemNight)
    val lightIcons = splashPending || night
    WindowCompat.getInsetsController(window, view).apply {
        isAppearanceLightStatusBars = !lightIcons
        isAppearanceLightNavigationBars = !lightIcons
    }
}
