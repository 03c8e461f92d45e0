/*
 * Subscribes to theme changes, then writes the theme and an unrelated key and idles the main
 * looper so the posted callbacks run. Only the theme value reaches the observer, and after the
 * returned unsubscribe function is called, a further theme write adds nothing.
 */
package it.arriva.pilot.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The day/night choice reaches its observers (PreferencesChangeListener); other settings do not. */
@RunWith(RobolectricTestRunner::class)
class ThemeModeListenerTest {
    @Test
    fun onlyTheThemeKeyIsPassedOn() {
        val store = Store(RuntimeEnvironment.getApplication())
        val seen = mutableListOf<String>()
        val unsubscribe = store.observeThemeMode { seen += it }
        store.themeMode = "NOTTE"
        store.turnoDismissed = "2026-12-17"
        // Callbacks are delivered through the main looper, so they are seen only after this idle.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("NOTTE"), seen)
        unsubscribe()
        store.themeMode = "GIORNO"
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("NOTTE"), seen)
    }
}
