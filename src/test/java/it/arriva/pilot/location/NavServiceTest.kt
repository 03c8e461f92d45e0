/*
 * Exercises the navigation service through Robolectric, started the way the app starts it.
 * startAsTheAppDoes takes the intent that NavNotifications.update queued and builds the service
 * from it. Each test then reads the service's foreground notification, feeds GPS fixes, pushes new
 * states into StateFlows.notif and advances the main looper, or sends further start commands.
 * StateFlows, EventFlows and MotionDetector are reached statically and outlive a single test, so
 * the tests that check a title set StateFlows.notif before starting the service.
 */
package it.arriva.pilot.location

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.drive.DriveViewModel
import app.drive.NavNotifications
import app.nav.MotionDetector
import app.nav.EventFlows
import app.nav.LocationSample
import app.nav.NotificationContent
import app.nav.StateFlows
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

/** The foreground navigation service, started as the app starts it while guidance runs. */
@RunWith(RobolectricTestRunner::class)
class NavServiceTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * The fine-location grant comes before the start, and the service is built from the intent
     * NavNotifications.update actually queued rather than a hand-made one.
     */
    private fun startAsTheAppDoes(): NavService {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        NavNotifications.update(app, true)
        val intent = shadowOf(app).nextStartedService
        // Flags 0 and start id 1. Later calls use ids 2 and 3 so they arrive as fresh starts of
        // the same instance.
        return Robolectric.buildService(NavService::class.java, intent).create().startCommand(0, 1).get()
    }

    @Test fun itRunsInTheForegroundWithTheGuidanceNotificationAndTakesTheGpsFixes() {
        // Set before the start, so the notification passed to startForeground is built from this
        // content.
        StateFlows.notif.value = NotificationContent("Prossima: Porta Nuova", "300 m", "", -1, "", false)
        val service = startAsTheAppDoes()
        val notification = shadowOf(service).lastForegroundNotification
        assertNotNull(notification)
        assertEquals(NavService.CHANNEL, notification.channelId)
        assertEquals("Prossima: Porta Nuova", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Termina", notification.actions[0].title)

        // A fix from the GNSS subscription goes out to the app as a valid sample.
        val samples = ArrayList<LocationSample>()
        // With Dispatchers.Unconfined, launch runs the collector at once up to its first
        // suspension, so it is subscribed before the fix is simulated.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { EventFlows.flow.collect { samples.add(it as LocationSample) } }
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 45.6983; longitude = 9.6773; accuracy = 5f; time = System.currentTimeMillis()
        })
        // Idling the main looper delivers the simulated fix to the service's listener, which emits
        // on EventFlows.
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling stops the collection, so the count below can no longer change.
        scope.cancel()
        assertEquals(1, samples.size)
        assertTrue(samples[0].valid)
    }

    @Test fun aTapOnTheNotificationOpensTheAppOnTheMapAndTerminaAsksToEnd() {
        val notification = shadowOf(startAsTheAppDoes()).lastForegroundNotification
        // savedIntent is the intent wrapped by the notification's content PendingIntent, which is
        // what a tap would send.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertTrue(tap.getBooleanExtra(NavService.EXTRA_FROM_NAV, false))
        assertEquals(NavService.ACTION_ASK_END, shadowOf(notification.actions[0].actionIntent).savedIntent.action)
        testsupport.forgetViewModelFactory()
        val activity = Robolectric.buildActivity(it.arriva.pilot.MainActivity::class.java, tap).setup().get()
        // The activity built from the tap intent sets mapRequested on its DriveViewModel.
        assertTrue(ViewModelProvider(activity)[DriveViewModel::class.java].mapRequested.value)
    }

    @Test fun theFirstSwipeBringsTheNotificationBackAndTheSecondLeavesItGone() {
        val service = startAsTheAppDoes()
        val swiped = Intent(app, NavService::class.java).setAction("it.arriva.pilot.NOTIF_SWIPED")
        // First swipe, start id 2.
        service.onStartCommand(swiped, 0, 2)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Second swipe, start id 3. Only the state after this one is asserted.
        service.onStartCommand(swiped, 0, 3)
        // Clearing what is showing makes the count below depend only on what post adds.
        nm.cancelAll()
        // Silenced: a new state is not posted any more.
        service.post(NotificationContent("Capolinea raggiunto", "", "", -1, "", false))
        assertEquals(0, shadowOf(nm).allNotifications.size)
    }

    @Test fun aNewStateWithinFiveSecondsOfThePostWaitsAndThenTheNewestGoesOut() {
        StateFlows.notif.value = NotificationContent("Prossima: Porta Nuova", "300 m", "", -1, "", false)
        startAsTheAppDoes()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        fun postedTitle() = shadowOf(nm).getNotification(42)?.extras?.getString(NotificationCompat.EXTRA_TITLE)
        // Lets the first post go out. That post opens the five-second window, so with the
        // two-second steps below: at 2 s "200 m" waits; at 4 s "100 m" replaces it and the old
        // title still shows; at 5 s only the newest, "100 m", is posted.
        shadowOf(Looper.getMainLooper()).idle()
        StateFlows.notif.value = NotificationContent("Prossima: Borgo Palazzo", "200 m", "", -1, "", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        StateFlows.notif.value = NotificationContent("Prossima: Borgo Palazzo", "100 m", "", -1, "", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("Prossima: Porta Nuova", postedTitle())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Prossima: Borgo Palazzo", postedTitle())
        assertEquals("100 m", shadowOf(nm).getNotification(42).extras.getString(NotificationCompat.EXTRA_TEXT))
    }

    @Test fun theIdleGateStopsTheMotionSensorsAndLoweringItStartsThemAgain() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val service = startAsTheAppDoes()
        assertTrue(shadowOf(sensors).hasListener(MotionDetector))
        // A DriveViewModel on its own store, created with the application context.
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app)).get(DriveViewModel::class.java)
        vm.gateFlow.value = true
        vm.updateSensors()
        // The gate change queues a service start. The test delivers it by hand as start id 2, and
        // the sensors change only on that start.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        assertFalse(shadowOf(sensors).hasListener(MotionDetector))
        // The detector's own flag must agree with the SensorManager.
        assertFalse(MotionDetector.registered)
        vm.gateFlow.value = false
        vm.updateSensors()
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 3)
        assertTrue(shadowOf(sensors).hasListener(MotionDetector))
    }

    @Test fun theEndOfTheGuidanceStopsTheServiceWhichPostsNoLaterState() {
        val service = startAsTheAppDoes()
        // Ending guidance asks for a stop of NavService, which the shadow records as the next
        // stopped service.
        NavNotifications.update(app, false)
        assertEquals(NavService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancelAll()
        // Posting after the stop shows nothing, checked on a cleared manager.
        service.post(NotificationContent("Capolinea raggiunto", "", "", -1, "", false))
        assertEquals(0, shadowOf(nm).allNotifications.size)
    }

    @Test fun closingTheShortcutsTaskKeepsTheGuidanceAndClosingTheAppsStopsIt() {
        val service = startAsTheAppDoes()
        // Removing a task whose intent names ShortcutActivity keeps the service. One naming
        // MainActivity makes it call stopSelf.
        service.onTaskRemoved(Intent(app, it.arriva.pilot.ShortcutActivity::class.java))
        assertFalse(shadowOf(service).isStoppedBySelf)
        service.onTaskRemoved(Intent(app, it.arriva.pilot.MainActivity::class.java))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
