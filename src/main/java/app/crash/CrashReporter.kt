package app.crash

import android.content.Context
import android.os.Process
import android.os.SystemClock
import app.nav.NavStateHolder
import app.session2.ForegroundTracker
import it.arriva.pilot.data.Store
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

object CrashReporter {
    private val installed = AtomicBoolean(false)
    val reporting = AtomicBoolean(false)

    /**
     * Created on first use, so no worker thread starts unless background work is queued.
     */
    private val executor: Lazy<ExecutorService> = lazy {
        Executors.newSingleThreadExecutor()
    }

    @Volatile
    private var crashFile: File? = null
    // Also held by the start-up crash upload (LambdaDispatcher kind 11).
    internal val lock = ReentrantLock()

    fun install(context: Context) {
        // File setup happens once per process; the handler check below runs on every call, so a
        // handler set since then is wrapped again.
        if (installed.compareAndSet(false, true)) {
            try {
                val appContext = context.applicationContext ?: context
                val current = File(appContext.filesDir, "crash-last.txt")
                crashFile = current
                val pending = File(appContext.filesDir, "crash-pending.txt")
                if (current.exists()) {
                    // Keep the last crash for upload; if it can't be moved, store its text instead.
                    val moved = runCatching {
                        // No rename when a pending file already exists, so an older unsent crash
                        // is not overwritten.
                        current.exists() && !pending.exists() && current.renameTo(pending)
                    }.getOrDefault(false)

                    if (!moved) {
                        val store = Store(appContext)
                        readCrashFile(current) { text ->
                            store.setPendingCrash(text)
                            runCatching { current.delete() }
                        }
                    }
                }
                if (pending.exists()) {
                    runInBackground {
                        runCatching { uploadPendingCrashIfAny(pending, appContext) }
                    }
                }
            } catch (_: Throwable) {
            }
        }

        try {
            val currentHandler = Thread.getDefaultUncaughtExceptionHandler()
            if (currentHandler !is ChainedCrashHandler) {
                Thread.setDefaultUncaughtExceptionHandler(ChainedCrashHandler(currentHandler))
            }
        } catch (_: Throwable) {
        }
    }

    fun writeCrashReport(thread: Thread, throwable: Throwable) {
        // Before install sets the file, crashes are not recorded.
        val file = crashFile ?: return
        val wallTimeMs = System.currentTimeMillis()
        val elapsedRealtimeMs = SystemClock.elapsedRealtime()
        // Process age in ms, or -1 if unavailable; elapsed 50000 with start 20000 gives 30000.
        val procStartElapsedMs = runCatching {
            val start = Process.getStartElapsedRealtime()
            elapsedRealtimeMs - start
        }.getOrDefault(-1L)
        val threadName = runCatching { thread.name ?: "?" }.getOrDefault("?")
        val navMode = runCatching { NavStateHolder.navMode }.getOrNull()
        val isForeground = runCatching { ForegroundTracker.isForeground() }.getOrNull()

        val content = runCatching {
            buildJavaCrashReport(
                throwable = throwable,
                ctx = JsonEvent(wallTimeMs, elapsedRealtimeMs, procStartElapsedMs, threadName, navMode, isForeground),
            )
        }.getOrElse {
            // Fallback keeps at least the wall time and exception class when the full report can't
            // be built.
            buildString {
                append("Polarnik crash (java)\n")
                append("wall: ").append(wallTimeMs).append("\n\n")
                append(throwable::class.java.name)
                append('\n')
            }
        }

        runCatching {
            // Opening truncates the file, so each crash replaces the previous report.
            FileOutputStream(file).use { out ->
                out.write(content.toByteArray(Charsets.UTF_8))
            }
        }
    }

    internal fun readCrashFile(file: File, onLoaded: (String) -> Unit) {
        runInBackground {
            val loaded = runCatching { file.readText(Charsets.UTF_8) }.getOrNull() ?: return@runInBackground
            if (loaded.trim().isNotEmpty()) {
                onLoaded(loaded)
            }
        }
    }

    private fun runInBackground(block: () -> Unit) {
        try {
            executor.value.execute(Runnable { block() })
        } catch (_: Throwable) {
        }
    }

    fun flushPending(store: Store, forceSync: Boolean) {
        if (!forceSync) {
            runInBackground {
                runCatching { uploadPendingCrashIfAny(store) }
            }
            return
        }
        // A sync flush already in progress makes this call return at once instead of waiting.
        if (!lock.tryLock()) return
        try {
            runCatching {
                val pending = store.getPendingCrash()
                val events = toEventPayloads(pending, "drive")
                if (events.isEmpty()) return@runCatching

                val ok = sendEventsGet1(events)
                // Cleared only after a successful send, so a failed send is retried on a later
                // flush.
                if (ok) {
                    store.clearPendingCrash()
                    val sentCount = events.size
                }
            }
        } finally {
            lock.unlock()
        }
    }
}
