/*
 * Checks that flags fetched from the loopback backend are saved by FlagStore to a temporary file,
 * take effect in FeatureConfig and switch DriveTelemetry on. It also checks that a repeat request
 * carrying the cached tag gets 304 and leaves the flags in force. The backend is a class rule
 * shared by every test in the class, while the file lives in a temporary folder made fresh for
 * each test. Each test ends by stopping the telemetry, so no drive carries into the next one.
 */
package app.netlog

import android.app.Application
import app.guidance.FeatureConfig
import app.jobs.FlagsRequest
import backend.LoopbackBackend
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Remote flags: the stand-in's GET /api/flags, kept by the flag cache, put in force and gating the drive telemetry. */
@RunWith(RobolectricTestRunner::class)
class RemoteFlagsTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    @get:Rule val tmp = TemporaryFolder()
    private val app: Application = RuntimeEnvironment.getApplication()

    @After fun stop() = DriveTelemetry.stopSafely("drive-end")

    @Test fun theServedNavlog2TurnsTheTelemetryOnAndA304KeepsIt() {
        val file = File(tmp.root, "b80flags.json")
        FlagStore.load(file)
        // The build's own flags leave the drive telemetry off.
        DriveTelemetry.start(app, SessionInfo("f0", "line", 0L, RouteOptions("none")))
        assertFalse(DriveTelemetry.active)

        // With no cache tag the request returns the full flags; the status code and body go
        // straight into save, after which the asserts expect the served flags applied and written
        // to the file.
        val (code, body) = FlagsRequest(null, null).call()
        FlagStore.save(code, body, System.currentTimeMillis(), file)
        assertEquals("remote", FeatureConfig.versionName)
        assertTrue(file.readText().contains("\"navlog2\":true"))
        DriveTelemetry.start(app, SessionInfo("f1", "line", 0L, RouteOptions("none")))
        assertTrue(DriveTelemetry.active)

        // Passing the stored cacheTag makes the request conditional; the 304 is still handed to
        // save, and navlog2 must stay on rather than fall back to the build's flags.
        val again = FlagsRequest(null, FlagStore.current!!.cacheTag).call()
        assertEquals(304, again.first)
        FlagStore.save(again.first, again.second, System.currentTimeMillis(), file)
        assertTrue(FeatureConfig.current.navlog2)
    }
}
