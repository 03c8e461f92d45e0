package app.update

import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The update check's manifest rules (UpdateUtils); ApkWorkerTest runs the check and download themselves. */
class UpdateManifestTest {
    @Test fun aManifestWithoutAWholeHashOrWithAnEmptyApkIsRefused() {
        val good = """{"versionCode":120,"versionName":"3.7.0","url":"/apk/120.apk","size":1000,"sha256":"${"a".repeat(64)}"}"""
        assertNotNull(UpdateUtils.parseVersion(good))
        assertNull(UpdateUtils.parseVersion(good.replace("a".repeat(64), "a".repeat(63))))
        assertNull(UpdateUtils.parseVersion(good.replace("\"size\":1000", "\"size\":0")))
        assertNull(UpdateUtils.parseVersion("not json"))
        // A resumed download is accepted only for the range it asked for.
        assertTrue(UpdateUtils.isValidContentRange("bytes 100000-299999/300000", 100_000L, 300_000L))
        assertTrue(!UpdateUtils.isValidContentRange("bytes 100000-299999/300000", 90_000L, 300_000L))
    }
}
