package it.arriva.pilot.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.drive.DriveViewModel
import app.drive.importCedola
import backend.BackendServer
import java.time.LocalDate
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.ShiftSheetPdf

/**
 * The placed widget after an import in the app (a class of its own: the widget's state that the
 * import's redraw leaves in Glance's process-wide store would carry over to NextRunWidgetTest's).
 */
@RunWith(RobolectricTestRunner::class)
class WidgetAfterImportTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Before fun workManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    /** With the widget placed: an import in the app redraws it with the new turno's next run, and queues the turno's preparation. */
    @Test fun anImportInTheAppRedrawsThePlacedWidgetAtOnce() {
        val zone = TimeZone.getDefault()
        val hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // A zone the backend's dates read too (it takes the JVM's).
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(12 - hour)))
        val backend = BackendServer.start(0)
        val models = ViewModelStore()
        System.setProperty("backend.url", "http://127.0.0.1:${backend.port}")
        try {
            val now = Calendar.getInstance()
            val id = placeWidget()
            val hostView = { texts(shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id)) }
            runWorkUntil { "Nessun turno" in hostView() }
            val vm = ViewModelProvider(models, ViewModelProvider.AndroidViewModelFactory(ctx as Application)).get(DriveViewModel::class.java)
            vm.importCedola(ShiftSheetPdf.shift("412", LocalDate.now(), "1 LS01 ${hm(now, 40)} ${hm(now, 75)} Treviolo Centro - Bergamo Stazione"))
            // Only the widget's own drawing runs: no refresh or tick of the 15-minute schedule.
            runWorkUntil(except = setOf("next-run-widget", "next-run-tick", "prefetch")) { hm(now, 40) in hostView() }
            assertTrue("${hostView()}", hm(now, 40) in hostView())
            assertEquals(1, WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("prefetch").get().size)
        } finally {
            models.clear()
            backend.stop()
            System.clearProperty("backend.url")
            TimeZone.setDefault(zone)
        }
    }
}
