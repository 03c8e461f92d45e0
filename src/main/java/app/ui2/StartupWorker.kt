/*
 * Runs one startup task chosen by step and returns its result. Step 0 returns the CodiciCartello
 * entry count, steps 1 and 2 return the widget next-run data, and step 3 returns Unit after an
 * update check. Any other step sends the pending upload queue. That upload path holds
 * PendingUploads.running while it works, prunes the queue, and sends only if entries remain.
 */
package app.ui2

import android.content.Context
import android.os.SystemClock
import app.netclient.UploadClient
import app.netlog.PendingUploads
import app.netlog.UploadApi
import app.netlog.UploadQueue
import app.netlog.UploadResult
import app.netlog.entries
import app.netlog.id
import app.netlog.prune
import app.netlog.source
import app.update.UpdateManager
import app.uploads.UploadCallback
import app.uploads.UploadCompletion
import app.uploads.UploadFailureHandler
import app.uploads.UploadSender
import app.widget.NextRunWidgetUpdater
import it.arriva.pilot.data.CodiciCartello
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.Calendar

class StartupWorker(
    val context: Context,
    val step: Int
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(p1: CoroutineScope): Any? {
        when(step) {
            0 -> {
                return CodiciCartello.all(context).size
            }
            1, 2 -> {
                return NextRunWidgetUpdater.load(context, Calendar.getInstance())
            }
            3 -> {
                UpdateManager.check(context); return Unit
            }
            else -> {
                val callback = UploadCallback(10)
                // only one upload pass may run at a time
                val outcome = if (!PendingUploads.running.compareAndSet(false, true)) {
                    UploadResult.DONE
                } else {
                    try {
                        val appContext = context.applicationContext
                        val file: File = PendingUploads.queueFile(appContext)
                        val queue = UploadQueue(file)
                        // runCatching lets a failing prune still fall through to the empty check
                        // and the send.
                        runCatching {
                            val session = PendingUploads.session
                            // The time is passed in milliseconds as a Double, e.g. 5_000_000_000
                            // ns becomes 5000.0.
                            queue.prune(session?.source?.id, SystemClock.elapsedRealtimeNanos() / 1E6)
                        }
                        if (queue.entries().isEmpty()) {
                            UploadResult.DONE
                        } else {
                            val client = UploadClient(appContext)
                            val api = UploadApi(client)
                            val sender = UploadSender(api, appContext)
                            val completion = UploadCompletion(api, appContext, client, 21)
                            // The send result's value is cast to UploadResult and becomes the
                            // outcome.
                            UploadQueue.send(
                                queue, sender, callback,
                                UploadFailureHandler(9, appContext, api), completion
                            ).value as UploadResult
                        }
                    } finally {
                        // finally releases the flag even when sending throws, so later passes are
                        // not locked out.
                        PendingUploads.running.set(false)
                    }
                }
                return outcome
            }
        }
    }
}
