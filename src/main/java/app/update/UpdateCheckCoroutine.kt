/*
 * Runs one update download pass over shared UpdateManager state: it stops early when cancelled,
 * suspended, or lacking a context, a store or a version above 114, and reuses a complete cached
 * APK. Otherwise it downloads on the IO dispatcher and pushes progress to statusFlow. The
 * downloading flag decides what gets published afterwards, and false is returned only when an
 * error state was published.
 */
package app.update

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Finds the new version (if needed), downloads it and publishes progress and errors.
 * Reuses an already downloaded file of the expected size instead of re-downloading.
 */
suspend fun CoroutineScope.updateCheckCoroutine(): Boolean {
    val ctx = UpdateManager.appContext
    val store = UpdateManager.store
    val cached = UpdateManager.latestVersion
    // Returns true without touching state, so a cancelled or suspended run publishes nothing.
    if (UpdateManager.cancelled || UpdateManager.suspended) return true
    if (ctx == null || store == null || cached == null || cached.versionCode <= 114) {
        UpdateManager.downloading = false; UpdateManager.publishState(); return true
    }
    val dest = UpdateManager.apkFileFor(ctx, cached.versionCode)
    // A file whose length equals the advertised size counts as already downloaded; a partial file
    // falls through to a new download.
    if (dest.isFile && dest.length() == cached.size) {
        UpdateManager.downloading = false; UpdateManager.publishState(); return true
    }
    UpdateManager.downloading = true
    UpdateManager.statusFlow.value = UpdateUiState("downloading", cached.versionName, 0, cached.notes)
    try {
    // A nonzero updateCheckedAt reuses the cached info; zero forces checkLatest, and a failed
    // download resets it to zero below.
    val info = if (store.updateCheckedAt != 0L) cached else UpdateManager.checkLatest(store)
    if (info == null) {
        UpdateManager.downloading = false
        UpdateManager.statusFlow.value = UpdateUiState("error", cached.versionName, 0, cached.notes, "net")
        return false
    }
    if (info.versionCode <= 114) {
        UpdateManager.downloading = false; UpdateManager.publishState(); return true
    }
    val err = try {
        withContext(Dispatchers.IO) {
            ApkDownloader(ctx, info) { p ->
                UpdateManager.statusFlow.value = UpdateUiState("downloading", info.versionName, p, info.notes)
            }()
        }
    } catch (e: CancellationException) {
        // Rethrown so the outer handler can publish an error and clear the downloading flag.
        throw e
    } catch (e: Exception) {
        Log.w("Updater", "download failed", e)
        // Any other exception maps to a non-retryable net error, so it takes the error path below.
        UpdateError(4, 0, "net", retryable = false)
    }
    // Nothing to publish once cancelled or no longer marked as downloading.
    if (UpdateManager.cancelled || !UpdateManager.downloading) return true
    UpdateManager.downloading = false
    // Retryable errors publish the normal state instead of an error and still return true.
    if (err.retryable) {
        UpdateManager.publishState()
        return true
    }
    Log.w("Updater", "download: ${err.err} (${err.code} MB to free)")
    store.updateCheckedAt = 0L // force a fresh update check next time
    UpdateManager.statusFlow.value =
        UpdateUiState("error", info.versionName, 0, info.notes, err.err, err.code)
    return false
    } catch (e: CancellationException) {
        // Only a download still in flight and not cancelled is shown as a net error before the
        // cancellation propagates.
        if (UpdateManager.downloading && !UpdateManager.cancelled)
            UpdateManager.statusFlow.value = UpdateUiState("error", cached.versionName, 0, cached.notes, "net")
        UpdateManager.downloading = false
        throw e
    }
}
