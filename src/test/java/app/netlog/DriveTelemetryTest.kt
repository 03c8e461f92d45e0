package app.netlog

import android.app.Application
import android.content.Intent
import android.os.Looper
import app.guidance.FeatureConfig
import app.guidance.Flags
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.GZIPInputStream

/** A drive session's telemetry: its records go to the session file, which is handed on to the uploads when it stops. */
@RunWith(RobolectricTestRunner::class)
class DriveTelemetryTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @After fun flagsBack() { FeatureConfig.current = Flags.DEFAULT }

    @Test fun aSessionWritesItsRecordsAndEndsWithTheReason() {
        FeatureConfig.current = Flags(navlog2 = true)
        DriveTelemetry.start(app, SessionInfo("s1", "line", 0L, RouteOptions("none")))
        assertTrue(DriveTelemetry.enabled)
        DriveTelemetry.setLifecycleState("resume")
        // B18: the phone's screen goes off and its charger is plugged in while the drive runs.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        DriveTelemetry.stopSafely("drive-end")

        // The writer thread ends the file and renames it from .nl2.part.
        val file = File(DriveTelemetry.storageDir(app), "s1.nl2")
        val deadline = System.currentTimeMillis() + 10_000
        while (!file.exists() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val lines = GZIPInputStream(file.inputStream()).bufferedReader().readLines()
        // The header record comes first, naming the session.
        assertTrue(lines.first(), lines.first().startsWith("{\"k\":\"hdr\"") && "\"sid\":\"s1\"" in lines.first())
        assertTrue(lines.any { it.startsWith("{\"k\":\"life\"") && "\"s\":\"resume\"" in it })
        // The device monitor's baseline records are there too.
        assertTrue(lines.any { "\"s\":\"net-" in it })
        assertTrue(lines.any { it.startsWith("{\"k\":\"life\"") && "\"s\":\"screen-off\"" in it })
        assertTrue(lines.any { it.startsWith("{\"k\":\"life\"") && "\"s\":\"charging\"" in it })
        assertTrue(lines.last(), lines.last().startsWith("{\"k\":\"end\"") && "\"why\":\"drive-end\"" in lines.last())
    }
}
