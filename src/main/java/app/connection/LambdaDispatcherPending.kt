// The kinds of LambdaDispatcher whose classes no file holds yet, moved here as they stand so that
// LambdaDispatcher.kt builds. Left out of the build (excluded-files.txt) until their classes exist;
// then each kind goes back into LambdaDispatcher's when.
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

/**
 * Each kind casts the shared payload to the type that kind expects and returns its result, or Unit
 * for the kinds that only act; a caseIndex no branch names throws IllegalArgumentException
 * carrying that index.
 */
@Suppress("UNCHECKED_CAST")
internal fun LambdaDispatcher.pendingKind(): Any? {
    // The payload is read once into a local, so every branch casts the same value; a payload of
    // another type than the branch expects fails the cast with ClassCastException.
    val payload = this.payload
    return when (caseIndex) {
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

            5 -> run {
                val timer = payload as RouteConstants

                // Kind 5 gives back the count of the payload's current() value.
                return timer.current().count
            }

            7 -> {
                val lifecycleOwner = payload as Owner

                // A new Observer is built from the owner and 0 on every run, so running this kind
                // twice registers two observers on the same lifecycle.
                lifecycleOwner.lifecycle.addObserver(Observer(lifecycleOwner, 0))
                return Unit
            }

            8 -> {
                val host = payload as Host

                // The host supplies both arguments: itself and its own target.
                return Navigator.navigate(host, host.target)
            }

            9 -> {
                // Kind 9 hands the payload back unchanged; only the cast checks it.
                val colorProvider = payload as ColorValue
                return colorProvider
            }

            10 -> {
                val requester = payload as PermissionRequester

                // The list is mutable so the API-gated permission can be appended: on API 33 the
                // request carries three permissions, below it two, always fine location first.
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
                // The array keeps the list's order, so a later added permission always comes last.
                requester.request(value)
                return Unit
            }

            12 -> run {
                val helper = payload as RoadInfo
                return helper
            }

            13 -> run {
                val information = payload as PageInformation
                // Kind 13 returns whatever the page information builds, without keeping it.
                val value0 = information.build()
                return value0
            }

            14 -> run {
                val dataSource = payload as DataSource

                // The flow is started with 0.0f as its second argument, whatever the source holds.
                return ProgressFlow(dataSource, 0.0f)
            }

            15 -> {
                val clock = payload as Clock
                // The clock is read once, so the Timestamp holds exactly the value returned here.
                val epochMillis = clock.now()

                return Timestamp(epochMillis)
            }

            16 -> {
                val element = payload as JobContextElement

                // The time is taken before the lock is entered, so elapsed counts from this
                // instant even if the lock is held elsewhere: with now 16666766 and lastFrameTime
                // 100, elapsed is 16666666.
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
                // The frame task gets both refs, the element and the same now; launch returns at
                // once, so Unit comes back before the task runs.
                element.scope.launch(block = FrameTask(elapsed, interval, element, now, null))
                return Unit
            }

            18 -> run {
                val holder = payload as TextFormatterHolder

                // The state's value is cast to ColorHelper afresh at each use below, so all three
                // reads go through the same state.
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

            20 -> run {
                val text = payload as Array<String>

                // Width and height equal the viewport, so one viewport unit is one unit of size.
                val builder = TextBuilder(
                    width = 24f,
                    height = 24f,
                    viewportWidth = 24.0f,
                    viewportHeight = 24.0f,
                )
                // Each string gets its own TaggedValue(6), so no parse state carries from one path
                // to the next; the paths are appended in array order.
                for (element2 in text) {
                    val taggedString = TaggedValue(6)
                    taggedString.parse(element2)
                    // A path that yields no nodes is still appended, as an empty list.
                    val nodes = taggedString.first ?: emptyList()
                    // Every path here is stroked, with width 2, cap 1 and join 1, and given no
                    // fill.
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

            22 -> run {
                val parts = payload as IconParts

                // The same 24 by 24 builder as kind 20, so both kinds produce results of one size.
                val builder = TextBuilder(
                    width = 24f,
                    height = 24f,
                    viewportWidth = 24.0f,
                    viewportHeight = 24.0f,
                )
                // Stroke paths are appended before fill paths, so every fill comes after every
                // stroke in the built result.
                for (element in parts.strokePaths) {
                    // A fresh parser for each stroke path, as in kind 20.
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
                    // Fill paths pass no stroke arguments, so they get only the fill.
                    builder.append(
                        nodes,
                        fill = EventWriter(ColorSpaceRef.defaultValue),
                    )
                }
                return builder.build()
            }

            23 -> run {
                val activeConnection = payload as ActiveConnection

                // Kind 23 returns what the connection's read() gives, as it is.
                return activeConnection.read()
            }

            24 -> run {
                val value = payload as ClosableResource

                // Kind 24 only closes the resource and returns Unit.
                value.close()
                return Unit
            }

            28 -> run {
                val config = payload as Request

                // A request that is not attached resolves to Empty.instance without calling
                // Resolver.
                return if (config.attached) {
                    // Only an attached request reaches the resolver, and its answer is returned as
                    // it is.
                    Resolver.resolve(config)
                } else {
                    Empty.instance
                }
            }

        else -> throw IllegalArgumentException("LambdaDispatcher kind $caseIndex")
    }
}
