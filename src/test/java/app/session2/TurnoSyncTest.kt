package app.session2

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import backend.LoopbackBackend
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.uploadTurno
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.ShiftSheetPdf

/** B8: the shift revision sync against the stand-in backend on loopback. */
@RunWith(RobolectricTestRunner::class)
class TurnoSyncTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Runs a sync off the main thread while the main looper runs (the sync posts to Main). */
    @OptIn(DelicateCoroutinesApi::class)
    private fun sync(): Boolean {
        val job = GlobalScope.async(Dispatchers.IO) { TurnoSync.syncTurno(app) }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { job.await() }
    }

    @Test fun aShiftUploadedElsewhereReplacesTheStoredOneAndIsAnnounced() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val up = runBlocking {
            ArrivaApi.uploadTurno(
                ShiftSheetPdf.shift("412", ShiftSheetPdf.today(), "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione")
            )
        }

        assertTrue(sync())
        assertEquals(up, ArrivaApi.decodeTurno(Store(app).turnoJson!!))
        assertEquals(up, TurnoUpdates.replaced.value!!.turno)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Turno di oggi pronto", posted.extras.getString(Notification.EXTRA_TITLE))
        // The same revision again changes nothing.
        assertFalse(sync())
    }
}
