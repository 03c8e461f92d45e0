package app.netlog

import app.guidance.FeatureConfig
import app.jobs.FlagsRequest
import backend.LoopbackBackend
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** Remote flags: the stand-in's GET /api/flags, kept by the flag cache and put in force. */
class RemoteFlagsTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    @get:Rule val tmp = TemporaryFolder()

    @Test fun theServedNavlog2TurnsTelemetryOnAndA304KeepsIt() {
        val file = File(tmp.root, "b80flags.json")
        FlagStore.load(file)
        // The build's own flags leave the drive telemetry off.
        assertFalse(FeatureConfig.current.navlog2)

        val (code, body) = FlagsRequest(null, null).call()
        FlagStore.save(code, body, System.currentTimeMillis(), file)
        assertTrue(FeatureConfig.current.navlog2)
        assertEquals("remote", FeatureConfig.versionName)
        assertTrue(file.readText().contains("\"navlog2\":true"))

        val again = FlagsRequest(null, FlagStore.current!!.cacheTag).call()
        assertEquals(304, again.first)
        FlagStore.save(again.first, again.second, System.currentTimeMillis(), file)
        assertTrue(FeatureConfig.current.navlog2)
    }
}
