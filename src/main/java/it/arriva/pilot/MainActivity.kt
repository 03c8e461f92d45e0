package it.arriva.pilot

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.crash.CrashReporter
import app.netlog.DriveTelemetry
import app.netlog.init
import app.drive.AppRoot
import app.drive.DriveViewModel
import app.drive.MemoryTrimCallbacks
import app.drive.importCedola
import app.nav.NavLog
import app.theme.ThemeMode
import app.background.sessionSetupCoroutine
import app.ui.bridge.StateHolder
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.PdfCap
import it.arriva.pilot.data.Store
import kotlinx.coroutines.Dispatchers
import network.Connectivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

/**
 * The app's single screen: installs the splash, draws edge to edge and sets AppRoot as content.
 * It also takes the intents other parts send it: the widget (MAIN, IMPORT_CEDOLA), the turno
 * notification (OPEN_TURNO), the navigation notification (FROM_NAV, ASK_END) and a PDF shared with
 * or opened in the app, which is imported as the cedola.
 */
class MainActivity : ComponentActivity() {
    /** What lies under the system bars, read by their edge-to-edge styles. */
    private val bars = StateHolder()

    /** The view model AppRoot shows; the activity is its store owner, so both get the same one. */
    private val vm: DriveViewModel by lazy { createActivityValue(this) }

    /** The document picker for the cedola; its result goes to [handleUriResult]. */
    private val pickPdf = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        handleUriResult(this, uri)
    }

    private var unsubscribeTheme: (() -> Unit)? = null
    private val memoryCallbacks by lazy { MemoryTrimCallbacks(0, vm) }

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)
        val store = Store(this)
        // Every request carries the device's id from the start, not only after a background sync.
        ArrivaApi.deviceId = store.deviceId
        bars.mode = themeModeOf(store.themeMode)
        styleBars()
        // A theme change restyles the bars, whoever changes it (settings, night switch).
        unsubscribeTheme = store.observeThemeMode { mode ->
            bars.mode = themeModeOf(mode)
            runOnUiThread { styleBars() }
        }
        // The navigation log, and the crash reporter whose last report goes out through it.
        NavLog.open(this)
        // This start's session of the log, which the app's events go into (a recreated activity keeps it).
        if (savedInstanceState == null) lifecycleScope.launch { NavLog.start() }
        CrashReporter.install(this)
        // The drive telemetry's start-up: its session files tidied and, online, the remote flags.
        DriveTelemetry.init(this)
        // Memory pressure goes into the navigation log while the activity lives.
        application.registerComponentCallbacks(memoryCallbacks)
        // Reading the system's record of earlier exits touches the disk: off the main thread.
        val appContext = applicationContext
        thread(name = "exit-reasons") {
            sendPendingExitInfo(appContext)
            processExitReasons(appContext)
        }
        // The start-up steps, off the main thread: the sign codes read into their cache and, when
        // online, the update check (which binds the update manager to the app).
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching { sessionSetupCoroutine(appContext, 0) }
            if (Connectivity.isOnline(appContext)) runCatching { sessionSetupCoroutine(appContext, 3) }
        }
        setContent { AppRoot() }
        // A recreated activity already handled its intent.
        if (savedInstanceState == null) handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onDestroy() {
        application.unregisterComponentCallbacks(memoryCallbacks)
        unsubscribeTheme?.invoke()
        unsubscribeTheme = null
        super.onDestroy()
    }

    private fun styleBars() {
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT) { isNotLightStatusBar(bars, it) },
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT) { isNotDarkStatusBar(bars, it) },
        )
    }

    private fun handleIntent(intent: Intent?) {
        intent ?: return
        when (intent.action) {
            ACTION_IMPORT_CEDOLA -> openPdfPicker()
            ACTION_OPEN_TURNO -> {
                // The turno changed in the background: show it at home.
                vm.mapRequested.value = false
                vm.updateHome()
            }
            ACTION_ASK_END -> {
                // "Termina" in the navigation notification: back to the guidance map, which asks
                // whether to end the drive under way.
                vm.mapRequested.value = true
                vm.endAsk.value = vm.uiState.value.mode == app.drive.DriveMode.DRIVING
            }
            Intent.ACTION_VIEW -> intent.data?.let { handleUriResult(this, it) }
            Intent.ACTION_SEND ->
                IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
                    ?.let { handleUriResult(this, it) }
            else -> if (intent.getBooleanExtra(EXTRA_FROM_NAV, false)) {
                // Tapped the navigation notification: back to the guidance map.
                vm.mapRequested.value = true
            }
        }
    }

    /** Opens the system document picker on PDF files. */
    fun openPdfPicker() {
        runCatching { pickPdf.launch(arrayOf("application/pdf")) }
            .onFailure { Toast.makeText(this, "Nessuna app per scegliere il PDF.", Toast.LENGTH_SHORT).show() }
    }

    /**
     * While the drive panel is on screen the phone shows it over the lock screen, turns the screen
     * on for it and keeps it on; off again when the panel closes.
     */
    fun setPanelDrive(on: Boolean) {
        setShowWhenLocked(on)
        setTurnScreenOn(on)
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    companion object {
        const val ACTION_OPEN_TURNO = "it.arriva.pilot.OPEN_TURNO"
        const val ACTION_IMPORT_CEDOLA = "it.arriva.pilot.IMPORT_CEDOLA"
        /** Same action as NavService.ACTION_ASK_END ("Termina" in the navigation notification). */
        const val ACTION_ASK_END = "it.arriva.pilot.ASK_END"
        /** Same extra as NavService.EXTRA_FROM_NAV. */
        const val EXTRA_FROM_NAV = "it.arriva.pilot.FROM_NAV"

        /** Exits recorded by the system that are reported, newest first. */
        private const val EXIT_REASONS_MAX = 5

        /** The activity's view model, from its own store (the one AppRoot's viewModel() finds). */
        @JvmStatic
        fun createActivityValue(activity: MainActivity): DriveViewModel =
            ViewModelProvider(activity)[DriveViewModel::class.java]

        /** Status bar style: dark content under it (see [darkUnderBars]) asks for light icons. */
        @JvmStatic
        fun isNotLightStatusBar(holder: StateHolder, resources: Resources): Boolean = darkUnderBars(holder, resources)

        /** Navigation bar style: the same rule as the status bar. */
        @JvmStatic
        fun isNotDarkStatusBar(holder: StateHolder, resources: Resources): Boolean = darkUnderBars(holder, resources)

        /** NOTTE is dark, GIORNO light; AUTO follows the system's night setting, as the theme does. */
        private fun darkUnderBars(holder: StateHolder, resources: Resources): Boolean = when (holder.mode) {
            ThemeMode.NOTTE -> true
            ThemeMode.GIORNO -> false
            ThemeMode.AUTO ->
                (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }

        /** The stored theme name as a mode; a name that matches none is GIORNO, as in AppRoot. */
        private fun themeModeOf(name: String): ThemeMode =
            runCatching { ThemeMode.valueOf(name) }.getOrDefault(ThemeMode.GIORNO)

        /**
         * The cedola picked, shared or opened: reads the PDF (at most PdfCap.MAX_BYTES) and hands
         * it to the view model's import. A null uri (picker closed) does nothing.
         */
        @JvmStatic
        fun handleUriResult(activity: MainActivity, uri: Uri?) {
            uri ?: return
            activity.lifecycleScope.launch {
                val read = withContext(Dispatchers.IO) {
                    runCatching {
                        val input = activity.contentResolver.openInputStream(uri) ?: throw IOException("no stream for $uri")
                        input.use { PdfCap.read(it) }
                    }
                }
                read.onFailure { Log.w("MainActivity", "cannot read $uri", it) }
                val bytes = read.getOrNull()
                when {
                    read.isFailure -> Toast.makeText(activity, "Non riesco ad aprire il PDF.", Toast.LENGTH_SHORT).show()
                    // PdfCap.read gives null past its cap.
                    bytes == null -> Toast.makeText(activity, "Il PDF \u00e8 troppo grande: non \u00e8 una cedola.", Toast.LENGTH_SHORT).show()
                    else -> activity.vm.importCedola(bytes)
                }
            }
        }

        /**
         * The exits stashed at an earlier start (processExitReasons), sent as the navigation log's
         * `exitinfo` section as the last run's crash report is; kept for the next start until sent.
         */
        @JvmStatic
        fun sendPendingExitInfo(context: Context) {
            val store = Store(context)
            val summary = store.pendingExitInfo ?: return
            if (runBlocking { NavLog.sendBatch("exitinfo", listOf(mapOf("v" to summary)), 30_000L) }) store.clearPendingExitInfo()
        }

        /** One line for an exit recorded by the system: when, why, importance and its description. */
        @JvmStatic
        fun describeExit(info: ApplicationExitInfo): String {
            val at = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY).format(Date(info.timestamp))
            val why = when (info.reason) {
                ApplicationExitInfo.REASON_ANR -> "anr"
                ApplicationExitInfo.REASON_CRASH -> "crash"
                ApplicationExitInfo.REASON_CRASH_NATIVE -> "crash-native"
                ApplicationExitInfo.REASON_EXIT_SELF -> "exit-self"
                ApplicationExitInfo.REASON_LOW_MEMORY -> "low-memory"
                ApplicationExitInfo.REASON_SIGNALED -> "signaled"
                ApplicationExitInfo.REASON_USER_REQUESTED -> "user-requested"
                ApplicationExitInfo.REASON_USER_STOPPED -> "user-stopped"
                ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "excessive-resource"
                ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "permission-change"
                ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "dependency-died"
                ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "init-failure"
                ApplicationExitInfo.REASON_OTHER -> "other"
                else -> "unknown(${info.reason})"
            }
            val description = info.description?.takeIf { it.isNotBlank() }?.let { " $it" } ?: ""
            return "$at $why imp=${info.importance}$description"
        }

        /**
         * The exits the system recorded since the last look (API 30+), described one a line, newest
         * first; they are stashed in the store for the next report and the time of the newest is
         * remembered. Null when there is none new (or the platform keeps no record).
         */
        @JvmStatic
        fun processExitReasons(context: Context): String? {
            if (Build.VERSION.SDK_INT < 30) return null
            val store = Store(context)
            val seen = store.exitSeenTs
            val exits = runCatching {
                val am = context.getSystemService(ActivityManager::class.java) ?: return null
                am.getHistoricalProcessExitReasons(context.packageName, 0, EXIT_REASONS_MAX)
            }.getOrNull().orEmpty().filter { it.timestamp > seen }
            if (exits.isEmpty()) return null
            val summary = exits.joinToString("\n", transform = ::describeExit)
            store.stashExitInfo(summary, exits.maxOf { it.timestamp })
            return summary
        }
    }
}
