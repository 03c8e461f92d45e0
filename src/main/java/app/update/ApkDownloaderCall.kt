package app.update

import android.content.Context
import it.arriva.pilot.data.AppVersion

/** One download run of [version], reporting percent progress; ends with its outcome. */
internal operator fun ApkDownloader.invoke(context: Context, version: AppVersion, onProgress: suspend (Int) -> Unit): suspend () -> UpdateError =
    { download(context, version, onProgress) }
