package app.netlog

import android.app.Application
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import app.guidance.FeatureConfig
import app.guidance.Flags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.util.Base64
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
        // The phone's screen goes off and its charger is plugged in while the drive runs.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        DriveTelemetry.stopSafely("drive-end")

        val lines = sessionLines("s1")
        // The header record comes first, naming the session.
        assertTrue(lines.first(), lines.first().startsWith("{\"k\":\"hdr\"") && "\"sid\":\"s1\"" in lines.first())
        assertTrue(lines.any { it.startsWith("{\"k\":\"life\"") && "\"s\":\"resume\"" in it })
        // The device monitor's baseline records are there too.
        assertTrue(lines.any { "\"s\":\"net-" in it })
        assertTrue(lines.any { it.startsWith("{\"k\":\"life\"") && "\"s\":\"screen-off\"" in it })
        assertTrue(lines.any { it.startsWith("{\"k\":\"life\"") && "\"s\":\"charging\"" in it })
        assertTrue(lines.last(), lines.last().startsWith("{\"k\":\"end\"") && "\"why\":\"drive-end\"" in lines.last())
    }

    @Test fun theMotionSensorsGiveImuRowsAndVibrationSeconds() {
        FeatureConfig.current = Flags(navlog2 = true)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE).also { sensors.addSensor(it) }
        val acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
        DriveTelemetry.start(app, SessionInfo("s2", "line", 0L, RouteOptions("none")))
        // Two seconds of both sensors at 50 Hz, from boot time 1 s: the bus turns at 0.1 rad/s.
        for (i in 0 until 100) {
            val t = 1_000_000_000L + i * 20_000_000L
            sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(gyro, floatArrayOf(0.1f, 0f, 0f)).setTimestamp(t).build())
            sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(acc, floatArrayOf(0f, 0f, 9.81f)).setTimestamp(t).build())
        }
        DriveTelemetry.stopSafely("drive-end")

        val lines = sessionLines("s2")
        // One imu record a second, 25 rows of 40 ms; the last is written when the sensors stop.
        val imu = lines.filter { it.startsWith("{\"k\":\"imu\"") }
        assertEquals(imu.toString(), listOf("\"t\":1000,\"n\":25", "\"t\":2000,\"n\":25"),
            imu.map { it.substringAfter("\"imu\",").substringBefore(",\"d\"") })
        // Channel after channel, in the header's layout: gx in steps of 0.001 first, az in steps of 0.002 last.
        val d = Base64.getDecoder().decode(imu[0].substringAfter("\"d\":\"").substringBefore('"'))
        assertEquals(100, d[0].toInt() and 0xff or (d[1].toInt() shl 8))
        assertEquals(4905, (d[250].toInt() and 0xff) or (d[251].toInt() shl 8))
        // One vib record a second, the gyro's statistics paired with the accelerometer's.
        val vib = lines.filter { it.startsWith("{\"k\":\"vib\"") }
        assertEquals(vib.toString(), 2, vib.count { "\"n\":50" in it && "\"gStd\"" in it && "\"still\":false" in it })
    }

    private fun sessionLines(sid: String): List<String> {
        // The writer thread ends the file and renames it from .nl2.part.
        val file = File(DriveTelemetry.storageDir(app), "$sid.nl2")
        val deadline = System.currentTimeMillis() + 10_000
        while (!file.exists() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return GZIPInputStream(file.inputStream()).bufferedReader().readLines()
    }
}
