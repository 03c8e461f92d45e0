/*
 * Checks that a drive with the navlog2 flag set writes a gzipped .nl2 telemetry file. startDrive
 * turns the flag on, puts a view model into DRIVING with a two-point route and feeds it one GPS
 * fix, which must switch DriveTelemetry on. endAndRead ends the drive, waits for the file and
 * returns its lines. The tests then look for fix and life records among those lines.
 */
package app.drive

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.os.PowerManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.guidance.FeatureConfig
import app.guidance.DriveMode as FixFrom
import app.guidance.Flags
import app.netlog.DriveTelemetry
import it.arriva.pilot.data.RouteData
import kotlinx.coroutines.flow.update
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.GZIPInputStream

/** The drive's fixes go to a telemetry session that opens when the drive binds its route and ends with the drive. */
@RunWith(RobolectricTestRunner::class)
class DriveRecordingTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * FeatureConfig.current is global, so it is reset after each test to keep the flag from
     * carrying over into other tests.
     */
    @After fun flagsBack() { FeatureConfig.current = Flags.DEFAULT }

    private fun startDrive(): DriveViewModel {
        FeatureConfig.current = Flags(navlog2 = true)
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app)).get(DriveViewModel::class.java)
        // Each point is longitude then latitude, so the fix below at latitude 45.5004 lies between
        // 45.5 and 45.501.
        val route = RouteData(ref = "LS01", path = listOf(listOf(10.2, 45.5), listOf(10.2, 45.501)))
        vm.uiState.update { it.copy(mode = DriveMode.DRIVING, trip = it.trip.copy(route = route)) }
        vm.onLocation(Location("gps").apply { latitude = 45.5004; longitude = 10.2; accuracy = 6f }, FixFrom.GPS, 0L)
        assertTrue(DriveTelemetry.enabled)
        return vm
    }

    /** The drive's record once the drive ended and its file is written. */
    private fun endAndRead(vm: DriveViewModel): List<String> {
        vm.endDrive()
        val dir = DriveTelemetry.storageDir(app)
        val deadline = System.currentTimeMillis() + 10_000
        // listFiles returns null when the directory is missing, hence isNullOrEmpty. If no file
        // appears within 10 s, the single() below fails.
        while (dir.listFiles { f: File -> f.name.endsWith(".nl2") }.isNullOrEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val file = dir.listFiles { f: File -> f.name.endsWith(".nl2") }!!.single()
        return GZIPInputStream(file.inputStream()).bufferedReader().readLines()
    }

    @Test fun aDriveRecordsItsFixesUntilItEnds() {
        val lines = endAndRead(startDrive())
        assertTrue(lines.any { it.startsWith("{\"k\":\"fix\"") && "\"lat\":45.5004," in it && "\"feed\":\"gps\"" in it })
        // The closing record must give drive-end as the reason.
        assertTrue(lines.last(), "\"why\":\"drive-end\"" in lines.last())
    }

    /** While the drive runs, the phone's screen, power, heat and memory go into its record. */
    @Test fun theDevicesStateDuringTheDriveGoesIntoItsRecord() {
        val vm = startDrive()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        // Idling the main looper delivers the two broadcasts before the drive ends.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app.getSystemService(PowerManager::class.java)).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE)
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
        val life = endAndRead(vm).filter { it.startsWith("{\"k\":\"life\"") }
        // THERMAL_STATUS_SEVERE is 3 and TRIM_MEMORY_RUNNING_CRITICAL is 15, so the records read v
        // 3 and trim-15.
        for (state in listOf("\"s\":\"screen-off\"", "\"s\":\"charging\"", "\"s\":\"thermal\",\"v\":3}", "\"s\":\"trim-15\"")) {
            assertTrue("$state in $life", life.any { state in it })
        }
    }
}
