package app.ui2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.test.core.app.ApplicationProvider
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.Screen
import testsupport.forgetViewModelFactory
import testsupport.setupDone

/** The settings open from the home's header; "Notte" is stored and turns the screen dark at once (the root's AppTheme). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsThemeTest {
    @Test fun notteInTheSettingsIsKeptAndDarkensTheScreen() {
        forgetViewModelFactory()
        val store = Store(ApplicationProvider.getApplicationContext()).apply { setupDone(); themeMode = "GIORNO"; turnoJson = null }
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        val screen = Screen(root)
        screen.tap("Impostazioni")
        screen.waitFor { "Tema" in it }
        assertTrue(luminance(root) > 0.8f)

        screen.tap("Notte")
        screen.waitFor { luminance(root) < 0.2f }
        assertEquals("NOTTE", store.themeMode)
    }

    /** The drawn window's brightness at its right edge, half-way down (the settings' background). */
    private fun luminance(root: View): Float {
        val image = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(image))
        return Color.luminance(image.getPixel(root.width - 4, root.height / 2))
    }
}
