/*
 * Downloads an update APK, resuming a partial file with an HTTP Range request where possible. It
 * checks the length and SHA-256 before renaming the file to its final name. Every outcome, success
 * included, is returned as an UpdateError, and progress percentages go to the caller's callback.
 */
package app.update

import android.content.Context
import it.arriva.pilot.data.AppVersion
import it.arriva.pilot.data.ArrivaApi
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal object ApkDownloader {
    /**
     * Returns an UpdateError with reason "bad", "net" or "space", or one with ready = true once
     * the verified APK is in place; cancellation of the calling coroutine propagates instead of
     * returning.
     */
    suspend fun download(context: Context, version: AppVersion, onProgress: suspend (Int) -> Unit): UpdateError {
        val dir = UpdateManager.updatesDir(context).apply { mkdirs() }
        val finalName = "${version.versionCode}.apk"
        // The part name ties a partial file to both the version code and the start of its hash, so
        // bytes from another build with the same code are not resumed.
        val partName = "${version.versionCode}.${version.sha256.take(12).lowercase()}.apk.part"
        // Deletes everything else in the directory, earlier finished APKs and other part files
        // alike.
        dir.listFiles()?.forEach { if (it.name != partName) it.delete() }
        val part = File(dir, partName)
        val baseUrl = UpdateManager.BASE_URL.trimEnd('/') + '/'
        // Only URLs on the base URL's protocol, host and port are accepted
        val url = runCatching { URL(URL(baseUrl), version.url).also { if (it.protocol != URL(baseUrl).protocol || it.host != URL(baseUrl).host || it.port != URL(baseUrl).port) return UpdateError("bad") } }
            .getOrElse { return UpdateError("bad") }

        val initialLength = part.takeIf { it.isFile }?.length()
        // Only a part strictly between 0 and the full size is resumed: with a 50 MiB APK, a 20 MiB
        // part resumes at that offset, while an empty or full-length part restarts from 0.
        var resumeFrom = if (initialLength == null || initialLength !in 1 until version.size) 0L else initialLength
        if (resumeFrom == 0L && part.exists()) part.delete()
        val available = UpdateManager.availableSpace(dir)
        // Room for the whole APK, the part still to download and a 20 MiB reserve
        val needed = version.size + version.size.minus(resumeFrom).coerceAtLeast(0L) + 20971520L
        // A negative available value skips this check.
        if (available in 0 until needed) return UpdateError("space", partsMissing = UpdateUtils.partCount(needed, available))

        val connection = url.openConnection() as HttpURLConnection
        UpdateManager.downloadConnection = connection
        try {
            connection.apply {
                connectTimeout = 8000
                readTimeout = 20000
                useCaches = false
                setRequestProperty("Accept-Encoding", "identity")
                if (resumeFrom > 0) {
                    setRequestProperty("Range", "bytes=$resumeFrom-")
                }
                ArrivaApi.tagDevice(this)
            }
            val status = connection.responseCode
            val resumed = status == 206 && resumeFrom > 0 && UpdateUtils.isValidContentRange(connection.getHeaderField("Content-Range"), resumeFrom, version.size)
            if (!resumed) {
                // A 416, or a 206 whose range cannot be trusted, means the saved part does not
                // match the server's file, so the part is dropped.
                if (status == 416 || status == 206) {
                    part.delete()
                    return UpdateError("net")
                }
                if (status != 200) return UpdateError("net")
                // A 200 carries the whole file, so the part is overwritten rather than appended
                // to.
                resumeFrom = 0
            }
            var total = resumeFrom
            var last = -1
            connection.inputStream.use { input ->
                FileOutputStream(part, resumeFrom > 0).use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        // Throws on cancellation, leaving the part on disk for a later resume.
                        currentCoroutineContext().ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        total += read
                        if (total > version.size) {
                            part.delete()
                            return UpdateError("bad")
                        }
                        output.write(buffer, 0, read)
                        // Whole percent of the full size, resumed bytes included: 25 MiB of 50 MiB
                        // gives 50, and the callback runs only when this value changes.
                        val progress = (total * 100 / version.size).toInt()
                        if (progress != last) {
                            last = progress
                            onProgress(progress)
                        }
                    }
                    output.fd.sync()
                }
            }
            // A short stream keeps the part so a later call can resume it.
            if (total != version.size) return UpdateError("net")
            val actual = UpdateUtils.fileSha256(part)
            if (!actual.equals(version.sha256, ignoreCase = true)) {
                part.delete()
                return UpdateError("bad")
            }
            if (!part.renameTo(File(dir, finalName))) {
                part.delete()
                return UpdateError("bad")
            }
            return UpdateError(ready = true)
        } catch (error: IOException) {
            // Searches the exception and its causes for a message containing ENOSPC or "No space
            // left" (the latter matched ignoring case).
            val code = generateSequence<Throwable>(error) { it.cause }.firstNotNullOfOrNull { it.message?.takeIf { value -> "ENOSPC" in value || value.contains("No space left", true) } }
            return if (code != null) UpdateError("space", partsMissing = UpdateUtils.partCount(needed, UpdateManager.availableSpace(dir).coerceAtLeast(0))) else UpdateError("net")
        } finally {
            UpdateManager.downloadConnection = null
            runCatching { connection.disconnect() }
        }
    }
}
