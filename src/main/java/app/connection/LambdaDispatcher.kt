package app.connection

import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.RemoteAction
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.util.Log

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.savedStateHandlesVM

import app.background.AppManagerDataStoreKt
import app.background.ConnectionHolder
import app.background.PendingUploadTask
import app.background.ThreadCounter
import app.compat.ActivityOptionsHelper
import app.crash.CrashReporter
import app.crash.toEventPayloads
import app.frames.FrameTask
import app.geometry.ColorHelper
import app.geometry.ColorValue
import app.graphics.ColorSpaceRef
import app.graphics.EventWriter
import app.helpers.AppHelpers
import app.lazy.RouteConstants
import app.main.NavLogQueue
import app.main.QueryMode
import app.mapstyle.PermissionRequester
import app.modifier.Request
import app.modifier.Resolver
import app.navigation.Navigator
import app.observer.Pool
import app.observer.PoolEntry
import app.pages.PageInformation
import app.pages.ProgressFlow
import app.query.ActiveConnection
import app.recompose.TaggedValue
import app.resources.ClosableResource
import app.resources.Empty
import app.saveable.Entry
import app.saveable.Holder
import app.serial.Host
import app.session.JobContextElement
import app.source.DataSource
import app.sqlite.DbHelper
import app.state.Observer
import app.state.Owner
import app.storage.DatabaseConfig
import app.storage.DatabaseHelper
import app.support.Animator
import app.text.TextFormatterHolder
import app.time.Clock
import app.time.Timestamp
import app.update.UpdateUiState
import app.ui2.IconParts
import app.vector.TextBuilder
import it.arriva.pilot.data.Store
import java.io.File
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mapping.RoadInfo

/**
 * Runs one of several fixed actions chosen by caseIndex, casting payload to the type that case
 * expects. A payload of the wrong type throws ClassCastException. Any index outside 0..28 falls
 * through to the Pool walk after the when.
 */
internal class LambdaDispatcher(
    private val caseIndex: Int,
    private val payload: Any?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val connection = payload as DbHelper

                // ":memory:" is the SQLite name for a database that lives only in memory and is
                // never written to a file.
                return connection.open(":memory:")
            }

            1 -> {
                val owner = payload as ViewModelStoreOwner

                return owner.savedStateHandlesVM
            }

            2 -> run {
                val navLogQueue = payload as NavLogQueue

                return QueryMode(navLogQueue)
            }

            3 -> {
                val stateHolder = payload as ConnectionHolder

                // The value is read only to force the lazy initialization; the result is
                // discarded.
                stateHolder.lazyValue.value
                return Unit
            }

            4 -> {
                val requester = payload as ThreadCounter

                // Creation happens under ThreadCounter.lock, so concurrent callers build the store
                // once and all get the cached instance.
                val store = synchronized(ThreadCounter.lock) {
                    var existing = ThreadCounter.instance
                    if (existing == null) {
                        val container =
                            AppHelpers.getPreferencesFile(requester.context, "GlanceAppWidgetManager")
                        val preferencesFile =
                            if (container.exists()) container else null

                        // the old preferences file is removed before the store is created
                        preferencesFile?.delete()

                        val context = requester.context
                        existing = ThreadCounter.dataStoreDelegate.getValue(context, AppManagerDataStoreKt.properties[0])

                        ThreadCounter.instance = existing
                    }
                    existing
                }
                return store
            }

            5 -> run {
                val timer = payload as RouteConstants

                return timer.current().count
            }

            6 -> {
                val list = payload as List<*>

                // The list needs at least three elements, and the third must be an Int, or this
                // throws.
                return list[2] as Int
            }

            7 -> {
                val lifecycleOwner = payload as Owner

                lifecycleOwner.lifecycle.addObserver(Observer(lifecycleOwner, 0))
                return Unit
            }

            8 -> {
                val host = payload as Host

                return Navigator.navigate(host, host.target)
            }

            9 -> {
                val colorProvider = payload as ColorValue
                return colorProvider
            }

            10 -> {
                val requester = payload as PermissionRequester

                val permissions = arrayListOf(
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                )
                // POST_NOTIFICATIONS only exists from API 33, so older devices are asked for the
                // location permissions alone.
                if (Build.VERSION.SDK_INT >= 33) {
                    permissions.add("android.permission.POST_NOTIFICATIONS")
                }
                val value = permissions.toTypedArray()
                requester.request(value)
                return Unit
            }

            11 -> {
                val storeRef = payload as Store

                val lock = CrashReporter.lock
                // Taken before the try; every Throwable is caught, so the unlock below is always
                // reached.
                lock.lock()
                try {
                    val items = storeRef.getPendingCrash().toEventPayloads("start")
                    // With nothing pending, no upload runs.
                    if (!items.isEmpty()) {
                        val uploaded = runBlocking(EmptyCoroutineContext, PendingUploadTask(items, null, 4))
                        // The pending crash is cleared only after a successful upload, so a failed
                        // upload keeps it for the next start.
                        if (uploaded) {
                            storeRef.clearPendingCrash()
                            items.size
                        }
                    }
                } catch (exception: Throwable) {
                    // a failed upload leaves the crash pending
                }
                lock.unlock()
                return Unit
            }

            12 -> run {
                val helper = payload as RoadInfo
                return helper
            }

            13 -> run {
                val information = payload as PageInformation
                val value0 = information.build()
                return value0
            }

            14 -> run {
                val dataSource = payload as DataSource

                return ProgressFlow(dataSource, 0.0f)
            }

            15 -> {
                val clock = payload as Clock
                val epochMillis = clock.now()

                return Timestamp(epochMillis)
            }

            16 -> {
                val element = payload as JobContextElement

                val now = element.timeSource()
                val elapsed = Ref.LongRef()
                val interval = Ref.LongRef()
                // Both values are read under element.lock, so they come from the same
                // lastFrameTime and frameRate. A frameRate of 0 throws ArithmeticException. With a
                // frameRate of 60, the interval is 1000000000 / 60 = 16666666.
                synchronized(element.lock) {
                    elapsed.element = now - element.lastFrameTime
                    interval.element = 1000000000L / element.frameRate
                }
                element.scope.launch(block = FrameTask(elapsed, interval, element, now, null))
                return Unit
            }

            17 -> run {
                val config = payload as DatabaseConfig

                val name = config.name
                val helper: SQLiteOpenHelper
                // A name is placed under noBackupFilesDir only when noBackup is set. A null name
                // always takes the else branch.
                if (name != null && config.noBackup) {
                    val file = File(
                        config.context.noBackupFilesDir,
                        name
                    )

                    helper = DatabaseHelper(
                        config.context,
                        file.absolutePath,
                        Animator(27),
                        config.callback,
                        config.temp,
                    )
                } else {
                    helper = DatabaseHelper(
                        config.context,
                        config.name,
                        Animator(27),
                        config.callback,
                        config.temp,
                    )
                }
                // Applied before the helper is returned, so callers never see it with the default
                // setting.
                helper.setWriteAheadLoggingEnabled(config.writeAheadLogging)
                return helper
            }

            18 -> run {
                val holder = payload as TextFormatterHolder

                val state = holder.colorState
                // Returns null for that one fixed value or when ColorHelper.isEmpty reports the
                // color empty; only other colors are formatted.
                return if ((state.value as ColorHelper).value == 9205357640488583168L
                    || ColorHelper.isEmpty((state.value as ColorHelper).value)
                ) {
                    null
                } else {
                    holder.formatter.format((state.value as ColorHelper).value)
                }
            }

            19 -> run {
                val slider = payload as (String) -> Any?

                slider.invoke("")
                return Unit
            }

            20 -> run {
                val text = payload as Array<String>

                val builder = TextBuilder(
                    width = 24f,
                    height = 24f,
                    viewportWidth = 24.0f,
                    viewportHeight = 24.0f,
                )
                for (element2 in text) {
                    val taggedString = TaggedValue(6)
                    taggedString.parse(element2)
                    // A path that yields no nodes is still appended, as an empty list.
                    val nodes = taggedString.first ?: emptyList()
                    builder.append(
                        nodes,
                        stroke = EventWriter(ColorSpaceRef.defaultValue),
                        strokeWidth = 2.0f,
                        strokeCap = 1,
                        strokeJoin = 1,
                    )
                }
                return builder.build()
            }

            21 -> run {
                val state = payload as UpdateUiState

                val factor = state.pct
                // Clamped before scaling: 42 gives 0.42, 150 gives 1.0 and -5 gives 0.0.
                return factor.coerceIn(0, 100) / 100.0f
            }

            22 -> run {
                val parts = payload as IconParts

                val builder = TextBuilder(
                    width = 24f,
                    height = 24f,
                    viewportWidth = 24.0f,
                    viewportHeight = 24.0f,
                )
                // Stroke paths are appended before fill paths, so every fill comes after every
                // stroke in the built result.
                for (element in parts.strokePaths) {
                    val taggedString = TaggedValue(6)
                    taggedString.parse(element)
                    val nodes = taggedString.first ?: emptyList()
                    builder.append(
                        nodes,
                        stroke = EventWriter(ColorSpaceRef.defaultValue),
                        strokeWidth = 2.0f,
                        strokeCap = 1,
                        strokeJoin = 1,
                    )
                }
                for (element in parts.fillPaths) {
                    val taggedString = TaggedValue(6)
                    taggedString.parse(element)
                    val nodes = taggedString.first ?: emptyList()
                    builder.append(
                        nodes,
                        fill = EventWriter(ColorSpaceRef.defaultValue),
                    )
                }
                return builder.build()
            }

            23 -> run {
                val activeConnection = payload as ActiveConnection

                return activeConnection.read()
            }

            24 -> run {
                val value = payload as ClosableResource

                value.close()
                return Unit
            }

            25 -> run {
                val delegate = payload as RemoteAction

                val actionIntent = delegate.actionIntent
                // From API 34 the intent is sent with a basic options bundle, and a cancelled
                // intent is only logged. Below 34, CanceledException propagates to the caller.
                if (Build.VERSION.SDK_INT >= 34) {
                    val options = ActivityOptions.makeBasic()
                    val launchOptions = ActivityOptionsHelper.fromOptions(options)
                    val bundle = launchOptions.toBundle()
                    try {
                        actionIntent.send(bundle)
                    } catch (exception: PendingIntent.CanceledException) {
                        Log.e(
                            "TextClassification",
                            "error sending pendingIntent: $actionIntent error: $exception"
                        )
                    }
                } else {
                    actionIntent.send()
                }
                return Unit
            }

            26 -> run {
                val entry = payload as Entry

                val factory = entry.binder
                val data = entry.value
                // Binding requires a value; a null value throws before the binder is called.
                if (data == null) {
                    throw IllegalArgumentException(
                        "Value should be initialized"
                    )
                }

                return factory.bind(entry, data)
            }

            27 -> run {
                val metadata = payload as Holder

                val registry = metadata.registry
                if (registry != null) {
                    val params = bundleOf()
                    registry.fill(params)
                    // An empty bundle is turned into null, so callers get params only when the
                    // registry wrote something.
                    if (!params.isEmpty) {
                        return params
                    }
                }

                return null
            }

            28 -> run {
                val config = payload as Request

                // A request that is not attached resolves to Empty.instance without calling
                // Resolver.
                return if (config.attached) {
                    Resolver.resolve(config)
                } else {
                    Empty.instance
                }
            }

        }
        val workerScope = payload as Pool
        // The table walk is repeated while work is pending. A caller that finds busy already set
        // skips the walk but keeps looping until hasPending() is false.
        do {
            synchronized(workerScope.lock) {
                // only one caller walks the table at a time
                if (!workerScope.busy) {
                    workerScope.busy = true
                    // busy is reset in finally, so an action that throws does not block later
                    // walks.
                    try {
                        val tableRef = workerScope.table
                        val entries = tableRef.entries
                        val entryCount = tableRef.size
                        for (address in 0..<entryCount) {
                            val entryRef = entries[address] as PoolEntry
                            val set = entryRef.set
                            val action = entryRef.action
                            val objects = set.values
                            val metadata = set.keys
                            // Index of the last key group. With fewer than two key words, nothing
                            // in this entry is walked.
                            val global = metadata.size - 2
                            if (global >= 0) {
                                var j = 0
                                while (true) {
                                    var bits = metadata[j]
                                    // the group holds at least one occupied slot
                                    if ((bits.inv() shl 7 and bits and -9187201950435737472L) != -9187201950435737472L) {
                                        // Gives 8 slots for every group before the last and 7 for
                                        // the last one. When j < global, (j - global).inv() is
                                        // non-negative and the shift gives 0. When j == global, it
                                        // is -1 and the shift gives 1.
                                        val slots = 8 - (j - global).inv().ushr(31)
                                        for (idx in 0..<slots) {
                                            // Only slots whose low byte is below 128 have their
                                            // value passed to action.
                                            if ((bits and 0xFFL) < 128L) {
                                                // Slot idx of group j maps to value index j * 8 +
                                                // idx, so j = 2, idx = 3 reads objects[19].
                                                action(objects[(j shl 3) + idx])
                                            }
                                            bits = bits shr 8
                                        }
                                        if (slots != 8) break
                                    }
                                    if (j == global) break
                                    j++
                                }
                            }
                            // Called for every entry, including entries whose key array was too
                            // short to walk.
                            set.clearRemoved()
                        }
                    } finally {
                        workerScope.busy = false
                    }
                }
            }
        } while (workerScope.hasPending())
        return Unit
    }
}
