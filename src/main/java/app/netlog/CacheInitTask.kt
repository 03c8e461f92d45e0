/*
 * Runs one of three startup jobs chosen by mode. Mode 0 loads cached flags, may stop if the
 * feature is disabled, then tidies the pending upload directory and schedules upload work if files
 * remain. Mode 1 runs mode 2 on a new background executor. Any other mode calls d_2.t with
 * NavAction(4).
 */
package app.netlog

import android.content.Context
import android.os.SystemClock
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import app.guidance.FeatureConfig
import app.guidance.Flags
import app.nav.NavAction
import app.widget2.WidgetSupport
import x5.d_2
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class CacheInitTask(private val context: Context, private val mode: Int = 0) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // A failure to read or parse the flags file is swallowed, so the steps below still
                // run.
                runCatching { ConfigCache.load(File(context.filesDir, "b80flags.json")) }
                // The task stops here only when both minimal flags are off and the feature config
                // is disabled; if either flag is on, cleanup runs regardless.
                if (!Flags.MINIMAL.navlog2 && !Flags.MINIMAL.remoteFlags)
                {
                    if (!FeatureConfig.current.enabled)
                    {
                        return
                    }
                }
                runCatching {
                    val pending = PendingUploads(DriveTelemetry.storageDir(context))
                    // The current session's file name is passed so its part file is kept; the time
                    // is milliseconds since boot (nanoseconds / 1e6) as a Double.
                    pending.cleanPartFiles(DriveTelemetry.session?.config?.fileName, SystemClock.elapsedRealtimeNanos() / 1e6)
                }
                runCatching {
                    val pending = PendingUploads(DriveTelemetry.storageDir(context))
                    pending.pruneStaleFiles()
                    // Work is enqueued only when upload files are left after pruning.
                    if (pending.listUploadFiles().isNotEmpty()) {
                        WidgetSupport.enqueueNl2Work(context)
                        WidgetSupport.enqueueWork(
                            context,
                            "nl2",
                            WidgetSupport.buildNl2Request(NetworkType.CONNECTED, 20),
                            ExistingWorkPolicy.KEEP,
                        )
                    }
                }
            }

            1 -> {
                // Mode 1 hands mode 2 to a new single-thread executor and returns at once, so the
                // calling thread is not held up.
                ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
                    .execute(CacheInitTask(context, 2))
                return
            }

            else -> {
                d_2.t(context, NavAction(4), d_2.a, false)
            }
        }
    }
}
