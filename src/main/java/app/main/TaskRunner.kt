/*
 * Runs one captured job chosen by kind, with first and second cast to that job's inputs. Kind 9
 * runs a hosted task. Kind 11 refreshes a stored flag set over the network. Kind 12 waits for a
 * telemetry upload, then records an end time and schedules follow-up work.
 */
package app.main

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.jobs.FlagsRequest
import app.nav.pdr.HostedTask
import app.nav.pdr.TaskScheduler
import app.netlog.DriveTelemetry
import app.netlog.FlagStore
import app.netlog.TelemetrySession
import app.netlog.uploader
import app.work.NetworkCondition
import app.widget2.WidgetSupport
import app.work.WorkPolicy
import java.io.File
import java.util.concurrent.TimeUnit

// Runs one of several captured tasks, chosen by kind. (The group's library branches, runnables of
// WorkManager, Mapbox, Compose and AppCompat internals, are left out: see README.)
class TaskRunner(val kind: Int, val first: Any?, val second: Any?) : Runnable {

   constructor(context: Context?, session: TelemetrySession) : this(12, context, session)

   override fun run() {
      when (kind) {
         9 -> {
            val task = first as () -> Any?
            val hosted = second as HostedTask
            try {
               task.invoke()
            } catch (e: Throwable) {
               // Any throwable from the task goes to the host, if there is one, instead of
               // escaping the runnable.
               hosted.host?.reportError("host", e)
            }
            val host = hosted.host
            // The busy flag is cleared only when the host is single-shot and this exact hosted
            // task is still the scheduler's current one.
            if (host != null && host.singleShot && TaskScheduler.current === hosted) {
               TaskScheduler.busy = false
            }
         }
         11 -> {
            val telemetry = first as DriveTelemetry
            val context = second as Context
            // Failures inside this block, such as network, file or parsing errors, are swallowed.
            // The casts above it are not covered.
            runCatching {
               // The device counts as offline when the active network lacks the internet
               // capability or when the check itself throws.
               val online = runCatching {
                  val manager = context.getSystemService("connectivity") as ConnectivityManager
                  val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                  networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
               }.getOrDefault(false)
               if (!online) {
                  return@runCatching
               }
               val file = File(context.filesDir, "b80flags.json")
               FlagStore.load(file)
               val state = FlagStore.current
               // Example: a tag of v1-abc is sent, while one containing a space or a quote, or
               // longer than 128 characters, leaves tag null.
               var tag: String? = null
               if (state != null) {
                  val candidate = state.cacheTag
                  // Only sent when 1..128 printable ASCII characters without quotes.
                  if (candidate.length > 0 && candidate.length <= 128 &&
                     candidate.all { it >= '!' && it < '\u007f' && it != '"' }) {
                     tag = candidate
                  }
               }
               val future = DriveTelemetry.executor.submit(FlagsRequest(telemetry, tag))
               val result: Pair<*, *>
               try {
                  // Waits at most 3000 ms. On timeout or failure the request is cancelled with
                  // interruption, and nothing is saved.
                  result = future.get(3000L, TimeUnit.MILLISECONDS) as Pair<*, *>
               } catch (e: Exception) {
                  future.cancel(true)
                  return@runCatching
               }
               val code = (result.first as Number).toInt()
               val body = result.second as String
               // Code, body and save time go back to the same file that was loaded.
               FlagStore.save(code, body, System.currentTimeMillis(), file)
            }
         }
         12 -> {
            val context = first as Context?
            val session = second as TelemetrySession
            // Example: the first join waits up to 5 s. If the thread is still alive, it is re-read
            // and joined up to 10 s more, so finished is false after about 15 s or on any
            // exception.
            val finished = runCatching {
               var done = true
               val worker = session.uploader
               worker.workerThread?.join(5000L)
               val thread = worker.workerThread
               if (thread != null && thread.isAlive) {
                  val retryWorker = session.uploader
                  retryWorker.workerThread?.join(10000L)
                  val retryThread = retryWorker.workerThread
                  if (retryThread != null && retryThread.isAlive) {
                     done = false
                  }
               }
               done
            }.getOrDefault(false)
            if (context != null) {
               runCatching {
                  val sharedPreferences = context.getSharedPreferences("arriva_nl2", 0)
                  val currentTimeMillis = System.currentTimeMillis()
                  // The end time is written even when the upload did not finish.
                  sharedPreferences.edit().putLong("endUt", currentTimeMillis).apply()
               }
               // Work is enqueued only after a finished upload, and KEEP leaves an already queued
               // nl2 job in place.
               if (finished) {
                  runCatching {
                     WidgetSupport.initialize(context)
                     WidgetSupport.enqueueUnique(context, "nl2",
                        WidgetSupport.networkRequest(NetworkCondition.CONNECTED, 20L), WorkPolicy.KEEP)
                  }
               }
            }
         }
      }
   }
}
