package it.arriva.pilot

import android.content.Intent
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.findMap
import testsupport.shortLine
import testsupport.startDrive
import testsupport.startOnMap

/** While driving, the drive shows over the lock screen, turns the screen on and keeps it on; its end gives the phone back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class DriveOverLockScreenTest {
    @Test fun theDriveShowsOverTheLockScreenAndKeepsTheScreenOnUntilItEnds() {
        // Started from the launcher: home, then the drive, whose map's "Termina" goes back home.
        val (activity, screen, vm) = startOnMap(Intent())
        fun keepOn() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        assertFalse(shadowOf(activity).showWhenLocked)

        screen.startDrive(vm, shortLine())
        screen.waitFor { "Bandierina" in it }
        assertTrue(shadowOf(activity).showWhenLocked && shadowOf(activity).turnScreenOn)
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepOn())

        screen.tap("Termina")
        screen.waitFor { findMap(activity.window.decorView) == null }
        assertFalse(shadowOf(activity).showWhenLocked || shadowOf(activity).turnScreenOn)
        assertEquals(0, keepOn())
    }
}
