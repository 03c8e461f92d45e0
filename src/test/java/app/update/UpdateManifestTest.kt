package app.update

import backend.BackendServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** The update check's manifest from the stand-in (GET /version.json) and the APK it announces. */
class UpdateManifestTest {
    companion object {
        private lateinit var server: BackendServer
        private lateinit var apk: File

        @BeforeClass @JvmStatic fun startBackend() {
            apk = Files.createTempFile("update", ".apk").toFile()
            // java.util.Random: kotlin.random.Random probes android.os.Build outside a Robolectric
            // sandbox, which breaks Build for the Robolectric tests run after this one.
            apk.writeBytes(ByteArray(300_000).also { java.util.Random(7).nextBytes(it) })
            server = BackendServer.start(0, apk = apk)
        }

        @AfterClass @JvmStatic fun stopBackend() {
            server.stop()
            apk.delete()
        }
    }

    private fun get(path: String, range: String? = null): HttpURLConnection =
        (URL("http://127.0.0.1:${server.port}$path").openConnection() as HttpURLConnection).apply {
            if (range != null) setRequestProperty("Range", range)
        }

    @Test fun theAnnouncedApkIsTheOneItsManifestDescribes() {
        val body = get("/version.json").inputStream.use { String(it.readBytes()) }
        val v = UpdateUtils.parseVersion(body)
        assertNotNull(v)
        assertEquals(300_000L, v!!.size)

        val dl = Files.createTempFile("dl", ".apk").toFile()
        get(v.url).inputStream.use { input -> dl.outputStream().use { input.copyTo(it) } }
        assertTrue(UpdateUtils.sha256(dl).equals(v.sha256, ignoreCase = true))

        // A resumed download is accepted only for the range it asked for.
        val part = get(v.url, "bytes=100000-")
        assertEquals(206, part.responseCode)
        assertTrue(UpdateUtils.isValidContentRange(part.getHeaderField("Content-Range"), 100_000L, v.size))
        assertTrue(!UpdateUtils.isValidContentRange(part.getHeaderField("Content-Range"), 90_000L, v.size))
        part.disconnect()
        dl.delete()
    }

    @Test fun aManifestWithoutAWholeHashOrWithAnEmptyApkIsRefused() {
        val good = """{"versionCode":120,"versionName":"3.7.0","url":"/apk/120.apk","size":1000,"sha256":"${"a".repeat(64)}"}"""
        assertNotNull(UpdateUtils.parseVersion(good))
        assertNull(UpdateUtils.parseVersion(good.replace("a".repeat(64), "a".repeat(63))))
        assertNull(UpdateUtils.parseVersion(good.replace("\"size\":1000", "\"size\":0")))
        assertNull(UpdateUtils.parseVersion("not json"))
    }
}
