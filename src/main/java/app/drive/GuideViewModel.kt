package app.drive

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat
import app.theme.AppColors
import app.theme.ThemeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/*
 * Smallest version of the view-model names AppRoot uses (the view-model helper's area keeps the
 * fuller one).
 */

/** Colours the map imposes on the app while navigating; nothing publishes them yet. */
val DriveViewModel.mapColors: Flow<AppColors?> get() = emptyFlow()

/**
 * Sets the system bars' icons for what is on screen: light icons over the splash's brand colour
 * and over the NOTTE theme, dark ones over the light setup pages and the GIORNO theme.
 */
fun DriveViewModel.onChromeChanged(view: View, splashPending: Boolean, inSetup: Boolean) {
    val window = (view.context as? Activity)?.window ?: return
    val night = !inSetup && runCatching { ThemeMode.valueOf(store.themeMode) }.getOrNull() == ThemeMode.NOTTE
    val lightIcons = splashPending || night
    WindowCompat.getInsetsController(window, view).apply {
        isAppearanceLightStatusBars = !lightIcons
        isAppearanceLightNavigationBars = !lightIcons
    }
}
