package links

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A notice's link opens in the app that views it. */
@RunWith(RobolectricTestRunner::class)
class OpenLinkActionTest {
    @Test fun theLinkIsOpenedWithActionView() {
        // the screen's context is its activity
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        OpenLinkAction(activity, "https://example.org/avvisi/7")()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/avvisi/7", started.dataString)
    }
}
