package app.main

import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.LongSparseArray
import androidx.lifecycle.Lifecycle
import app.async.CallResult
import app.async.PendingCall
import app.cleanup.JobCancellation
import app.composition.LifecycleComposition
import app.exec.SerialQueue
import app.font.TypefaceTarget
import app.jobs.FlagsRequest
import app.jobs.JobListener
import app.jobs.JobManager
import app.jobs.JobProcessor
import app.jobs.StartToken
import app.launch.StopRequest
import app.listener.StateListener
import app.model.JobId
import app.nav.pdr.HostedTask
import app.nav.pdr.TaskScheduler
import app.netlog.DriveTelemetry
import app.netlog.FlagStore
import app.netlog.TelemetrySession
import app.support.CompatHelper
import app.tracker.StateTracker
import app.view.ViewHost
import app.work.NetworkCondition
import app.widget2.WidgetSupport
import app.work.WorkPolicy
import com.mapbox.bindgen.Expected
import com.mapbox.common.BatteryMonitorObserver
import com.mapbox.common.LifecycleMonitorAndroid
import com.mapbox.common.LifecycleState
import com.mapbox.common.LifecycleUtils
import com.mapbox.common.MovementInfo
import com.mapbox.common.MovementModeObserver
import com.mapbox.common.battery.AndroidBatteryMonitor
import com.mapbox.common.movement.AndroidMovementMonitor
import com.mapbox.maps.renderer.MapboxRenderThread
import com.mapbox.maps.renderer.RenderEvent
import com.mapbox.maps.renderer.RendererError
import com.mapbox.maps.renderer.RendererSetupErrorListener
import com.mapbox.maps.renderer.egl.EGLCore
import java.io.File
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// Runs one of several captured tasks, chosen by kind.
class TaskRunner(val kind: Int, val first: Any?, val second: Any?) : Runnable {

   /**
    * Shorthand for kind 12: first is the context, which may be null, and second the telemetry
    * session.
    */
   constructor(context: Context?, session: TelemetrySession) : this(12, context, session)

   override fun run() {
      // Each kind expects its own types for first and second; a mismatched pair throws
      // ClassCastException.
      when (kind) {
         1 -> {
            val manager = first as JobManager
            val id = (second as UUID).toString()
            JobCancellation.cancel(manager, id)
         }
         2 -> LifecycleMonitorAndroid.b(first as Map.Entry<*, *>, second as LifecycleState)
         3 -> LifecycleUtils.c(first as (LifecycleState) -> Unit, second as LifecycleState)
         4 -> AndroidBatteryMonitor.a(first as BatteryMonitorObserver, second as Expected<*, *>)
         5 -> AndroidMovementMonitor.a(first as MovementModeObserver, second as MovementInfo)
         6 -> MapboxRenderThread.g(first as MapboxRenderThread, second as RenderEvent)
         7 -> EGLCore.a(first as HashSet<*>, second as RendererError)
         8 -> EGLCore.b(first as LinkedList<*>, second as RendererSetupErrorListener)
         9 -> {
            val task = first as () -> Any?
            val hosted = second as HostedTask
            // Failures go to the host, if any, and are not rethrown, so the busy check still runs.
            try {
               task.invoke()
            } catch (e: Throwable) {
               hosted.host?.reportError("host", e)
            }
            val host = hosted.host
            // busy is cleared only when a single-shot host's current task is still this one.
            if (host != null && host.singleShot && TaskScheduler.current === hosted) {
               TaskScheduler.busy = false
            }
         }
         10 -> {
            val task = first as com.mapbox.common.module.b_2
            val latch = second as CountDownLatch
            // countDown sits in finally so a waiter on the latch is released even when the task
            // throws.
            try {
               task.run()
            } finally {
               latch.countDown()
            }
         }
         11 -> {
            val telemetry = first as DriveTelemetry
            val context = second as Context
            // Failures here are swallowed. Flags are fetched only when the active network has
            // internet capability; an error while checking counts as offline.
            runCatching {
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
               var tag: String? = null
               if (state != null) {
                  val candidate = state.cacheTag
                  // Only sent when 1..128 printable ASCII characters without quotes.
                  if (candidate.length > 0 && candidate.length <= 128 &&
                     candidate.all { it >= '!' && it < '\u007f' && it != '"' }) {
                     tag = candidate
                  }
               }
               // Waits at most 3 s; on timeout or error the request is cancelled with interruption
               // and the stored flags stay unchanged.
               val future = DriveTelemetry.executor.submit(FlagsRequest(telemetry, tag))
               val result: Pair<*, *>
               try {
                  result = future.get(3000L, TimeUnit.MILLISECONDS) as Pair<*, *>
               } catch (e: Exception) {
                  future.cancel(true)
                  return@runCatching
               }
               val code = (result.first as Number).toInt()
               val body = result.second as String
               FlagStore.save(code, body, System.currentTimeMillis(), file)
            }
         }
         12 -> {
            val context = first as Context?
            val session = second as TelemetrySession
            // Waits up to 5 s, then re-reads the worker and waits up to 10 s more, 15 s at most.
            // No thread counts as done; a live thread or an exception does not.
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
                  // The end time is written whenever a context exists, whether or not the upload
                  // finished.
                  sharedPreferences.edit().putLong("endUt", currentTimeMillis).apply()
               }
               if (finished) {
                  runCatching {
                     // Enqueued only after the upload thread finished; failures here are
                     // swallowed.
                     WidgetSupport.initialize(context)
                     WidgetSupport.enqueueUnique(context, "nl2",
                        WidgetSupport.networkRequest(NetworkCondition.CONNECTED, 20L), WorkPolicy.KEEP)
                  }
               }
            }
         }
         13 -> CompatHelper.applySparseArray(first as ViewHost, second as LongSparseArray<*>)
         14 -> {
            val composition = first as LifecycleComposition
            val lifecycle = second as Lifecycle
            // Skipped once disposed. attachedLifecycle is set before addObserver, because
            // addObserver can deliver events to the composition at once.
            if (!composition.disposed) {
               composition.attachedLifecycle = lifecycle
               lifecycle.addObserver(composition)
            }
         }
         15 -> {
            val processor = first as JobProcessor
            val id = second as JobId
            // Listeners are copied under the lock and called outside it, so a listener may add or
            // remove listeners without disturbing this loop.
            val list = synchronized(processor.lock) {
               ArrayList(processor.listeners)
            }
            for (listener in list) {
               (listener as JobListener).onExecuted(id, false)
            }
         }
         16 -> {
            val request = first as StopRequest
            val token = second as StartToken
            request.launcher.stopWork(token, 3)
         }
         17 -> (first as PendingCall).complete(second as CallResult)
         18 -> {
            val task = first as Runnable
            val queue = second as SerialQueue
            // scheduleNext sits in finally so the queue advances even when the task throws.
            try {
               task.run()
            } finally {
               queue.scheduleNext()
            }
         }
         19 -> (first as TypefaceTarget).applyTypeface(second as Typeface)
         else -> {
            val listeners = first as List<*>
            val tracker = second as StateTracker
            // tracker.state is read again for each listener.
            for (listener in listeners) {
               (listener as StateListener).onStateChanged(tracker.state)
            }
         }
      }
   }
}
