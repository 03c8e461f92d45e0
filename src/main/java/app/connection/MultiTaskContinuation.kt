package app.connection

import b1.*
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import androidx.glance.session.SessionWorker
import app.recompose.k1_2
import app.background.g1_2
import app.background.n0_2
import app.background.s0_2
import app.background.z0_2
import app.guidance.Dev2UiState
import app.guidance.LoadState
import drive.DriveMode
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.drive.NavFrame
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.AppVersion
import it.arriva.pilot.data.Deviazione
import it.arriva.pilot.widget.NextRunWidgetReceiver
import java.net.HttpURLConnection
import java.util.Calendar
import schedule.ScheduleLoader
import update.UpdateFiles
import update.UpdateSpace
import vehicle.MotionState
import u9.L

/**
 * Suspend lambda shared by several call sites; [kind] selects which body runs,
 * [receiver] is the lambda's argument and [captured] the value it closes over.
 */
class MultiTaskContinuation : a9.j_2, i9.e_2<Any?, Any?, Any?> {
    val kind: Int
    val captured: Any?
    var receiver: Any? = null

    constructor(block: i9.e_2<*, *, *>, completion: y8.d_2<*>?) : super(2, completion) {
        kind = 0
        captured = block as a9.j_2
    }

    constructor(receiver: Any?, captured: Any?, completion: y8.d_2<*>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.receiver = receiver
        this.captured = captured
    }

    constructor(captured: Any?, completion: y8.d_2<*>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.captured = captured
    }

    /**
     * Kinds that copy `value` into `receiver` take the lambda's argument per call. Kinds 5, 6, 7,
     * 9, 11, 12, 13 and 17 keep this instance's receiver and ignore `value`.
     */
    override fun create(value: Any?, completion: y8.d_2<*>): y8.d_2<Unit> = when (kind) {
        0 -> MultiTaskContinuation(captured as i9.e_2<*, *, *>, completion).also { it.receiver = value }
        1 -> MultiTaskContinuation(captured as ArrayList<*>, completion, 1).also { it.receiver = value }
        2 -> MultiTaskContinuation(captured as Set<*>, completion, 2).also { it.receiver = value }
        3 -> MultiTaskContinuation(captured as g1_2, completion, 3).also { it.receiver = value }
        4 -> MultiTaskContinuation(captured as Deviazione, completion, 4).also { it.receiver = value }
        5 -> MultiTaskContinuation(receiver as DriveViewModel, captured as List<*>, completion, 5)
        6 -> MultiTaskContinuation(receiver as Context, captured as k1_2, completion, 6)
        7 -> MultiTaskContinuation(receiver as View, captured as k1_2, completion, 7)
        8 -> MultiTaskContinuation(captured as SessionWorker, completion, 8).also { it.receiver = value }
        9 -> MultiTaskContinuation(receiver as k1_2, captured as k1_2, completion, 9)
        10 -> MultiTaskContinuation(captured as MapUiState, completion, 10).also { it.receiver = value }
        11 -> MultiTaskContinuation(receiver as NavFrame, captured as DriveViewModel, completion, 11)
        12 -> MultiTaskContinuation(receiver as Context, captured as AppVersion, completion, 12)
        13 -> MultiTaskContinuation(receiver as Context, captured as Int?, completion, 13)
        14 -> MultiTaskContinuation(captured as HttpURLConnection, completion, 14).also { it.receiver = value }
        15 -> MultiTaskContinuation(captured as s0.g_2, completion, 15).also { it.receiver = value }
        16 -> MultiTaskContinuation(captured as s4.z_2, completion, 16).also { it.receiver = value }
        else -> MultiTaskContinuation(receiver as Context, captured as Calendar?, completion, 17)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Every call runs on a fresh instance from create, so a receiver set by one call never
        // leaks into another.
        val lambda = create(p1, p2 as y8.d_2<*>) as MultiTaskContinuation
        return when (kind) {
            // These kinds hand Unit back to the caller whatever invokeSuspend returns; the other
            // kinds pass its result through.
            5, 6, 7, 9, 11, 13, 14 -> {
                lambda.invokeSuspend(Unit)
                Unit
            }
            else -> lambda.invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (kind) {
            0 -> {
                val interceptor = (receiver as u9.z_2).L().get(y8.e_2.d)!! as y8.f_2
                val deferred = u9.b0_2.b()
                u9.b0_2.x(
                    u9.a1_2.d,
                    interceptor,
                    u9.a0_2.UNDISPATCHED,
                    e_2(deferred, captured as i9.e_2<*, *, *>, null)
                )
                // Block until the deferred completes; an interrupt only restarts the wait.
                while (u9.m1_2.d.get(deferred) is u9.c1_2) {
                    try {
                        return u9.b0_2.C(interceptor, x_2(deferred, null, 0))
                    } catch (interrupted: InterruptedException) {
                        continue
                    }
                }
                // Reached when the deferred was already complete before waiting.
                return deferred.C()
            }
            1 -> {
                val prefs = (receiver as v4.b_2).c()
                val receivers = captured as ArrayList<z0_2>
                val key = s0_2.g
                // The set of receiver class names is written first, then one provider entry per
                // receiver. Each receiver must be a NextRunWidgetReceiver, and a class without a
                // canonical name throws.
                prefs.b(key, receivers.map { it.javaClass.name }.toSet())
                for (widgetReceiver in receivers) {
                    val keys = s0_2.d
                    val receiverName = widgetReceiver.javaClass.canonicalName
                        ?: throw IllegalArgumentException("no receiver name")
                    val providerKey = n0_2.a(keys, receiverName)
                    val providerName = (widgetReceiver as NextRunWidgetReceiver).b.javaClass.canonicalName
                        ?: throw IllegalArgumentException("no provider name")
                    prefs.b(providerKey, providerName)
                }
                return prefs.d()
            }
            2 -> {
                var prefs = receiver as v4.b_2
                val stored = prefs.a(s0_2.g) as Set<String>?
                if (stored != null) {
                    val keep = captured as Set<*>
                    // Stored names missing from `captured` are stale. Both the name and its
                    // provider key are dropped. With nothing stale, the original prefs are
                    // returned unchanged.
                    val stale = stored.filter { !keep.contains(it) }
                    if (stale.isNotEmpty()) {
                        val mutable = prefs.c()
                        mutable.b(s0_2.g, stored - stale)
                        for (name in stale) {
                            val providerKey = n0_2.a(s0_2.d, name)
                            // Removal is refused once the mutable copy's `b` flag is set.
                            if (mutable.b.get()) {
                                throw IllegalStateException("Do mutate preferences once returned to DataStore.")
                            }
                            mutable.a.remove(providerKey)
                        }
                        prefs = mutable.d()
                    }
                }
                return prefs
            }
            3 -> {
                val config = receiver as e5.s_2
                val builder = config.d(5) as androidx.glance.appwidget.protobuf.v_2
                if (builder.d != config) {
                    builder.c()
                    androidx.glance.appwidget.protobuf.v_2.d(builder.e, config)
                }
                val layouts = captured as g1_2
                val configBuilder = builder as e5.r_2
                val nextIndex = (configBuilder.e as e5.s_2).s()
                configBuilder.c()
                e5.s_2.p(configBuilder.e as e5.s_2, nextIndex)
                configBuilder.c()
                e5.s_2.o(configBuilder.e as e5.s_2)
                for (entry in layouts.b.entries) {
                    val layout = entry.key as e5.w_2
                    val index = (entry.value as Number).toInt()
                    // Only layouts whose index appears in `layouts.e` are written back; all other
                    // entries are dropped.
                    if (layouts.e.contains(index)) {
                        val layoutBuilder = e5.u_2.r()
                        layoutBuilder.c()
                        e5.u_2.n(layoutBuilder.e as e5.u_2, layout)
                        layoutBuilder.c()
                        e5.u_2.o(layoutBuilder.e as e5.u_2, index)
                        configBuilder.c()
                        e5.s_2.n(configBuilder.e as e5.s_2, layoutBuilder.a() as e5.u_2)
                    }
                }
                return configBuilder.a()
            }
            4 -> {
                val state = receiver as Dev2UiState
                // A key with no load state counts as not loading, so this returns true for it.
                return state.loadStates[(captured as Deviazione).key] != LoadState.LOADING
            }
            5 -> {
                (receiver as DriveViewModel).repository.putSpecials(captured as List<Nothing>)
                return Unit
            }
            6 -> {
                val activity = receiver as? MainActivity
                // Contexts other than MainActivity are ignored.
                if (activity != null) {
                    val panelDrive = captured as k1_2
                    activity.setPanelDrive(panelDrive.value as Boolean)
                }
                return Unit
            }
            7 -> {
                val showWhenLocked = captured as k1_2
                val activity = (receiver as View).context as? Activity
                if (activity != null) {
                    // From API 27 the Activity call is used; older releases toggle the window flag
                    // instead.
                    if (Build.VERSION.SDK_INT >= 27) {
                        activity.setShowWhenLocked(showWhenLocked.value as Boolean)
                    } else {
                        val window = activity.window
                        if (showWhenLocked.value as Boolean) {
                            window.addFlags(524288)
                        } else {
                            window.clearFlags(524288)
                        }
                    }
                }
                return Unit
            }
            8 -> {
                val sessions = receiver as k5.l_2
                val key = (captured as SessionWorker).k
                // Null when no session is registered for the worker's key.
                return sessions.a.get(key) as c5.o_2?
            }
            9 -> {
                val motion = captured as k1_2
                val frame = receiver as k1_2
                val speed = (frame.value as NavFrame).speed.value
                val driving = (frame.value as NavFrame).mode == DriveMode.DRIVING
                var state = motion.value as MotionState
                // Hysteresis: above 8 the state becomes MOVING, and only falling below 3 turns
                // MOVING into IDLING. At speed 5 a MOVING frame stays MOVING and an IDLING one
                // stays IDLING. Outside DRIVING the state is always PARKED, whatever the speed.
                if (!driving) {
                    state = MotionState.PARKED
                } else if (speed > 8.0) {
                    state = MotionState.MOVING
                } else if (speed < 3.0 && state == MotionState.MOVING) {
                    state = MotionState.IDLING
                }
                motion.value = state
                return Unit
            }
            10 -> {
                val state = receiver as MapUiState
                // Reference comparison: an equal but distinct MapUiState still counts as changed.
                return state !== captured as MapUiState
            }
            11 -> {
                // This only ever sets moving to true; nothing here clears it.
                if ((receiver as NavFrame).speed.value > 12) {
                    (captured as DriveViewModel).setMoving(true)
                }
                return Unit
            }
            12 -> {
                val available = UpdateFiles.freeSpace(UpdateFiles.directory(receiver as Context))
                val version = captured as AppVersion
                val size = version.size
                val pending = size - version.size
                // Room for the download plus a 20 MB margin.
                val required = (if (pending < 0L) 0L else pending) + size + 20971520L
                // A negative free-space reading skips the shortfall branch. The fallback is the
                // size rounded up to whole megabytes and clamped to 1..100000, so 1048577 bytes
                // gives 2 and 0 bytes gives 1.
                val megabytes = if (0L <= available && available < required) {
                    UpdateSpace.shortfallMegabytes(required, available)
                } else {
                    ((version.size + 1048575L) / 1048576L).coerceIn(1L, 100000L).toInt()
                }
                return megabytes
            }
            13 -> {
                val files = UpdateFiles.directory(receiver as Context).listFiles()
                if (files != null) {
                    val versionCode = captured as Int?
                    for (file in files) {
                        // Keep the files that belong to the given version.
                        if (versionCode != null && file.name.startsWith("$versionCode.")) {
                            continue
                        }
                        file.delete()
                    }
                }
                return Unit
            }
            14 -> {
                val connection = captured as HttpURLConnection
                // Failures while disconnecting are swallowed.
                runCatching { connection.disconnect() }
                return Unit
            }
            15 -> {
                val scope = receiver as u9.z_2
                val owner = captured as s0.g_2
                // The previous job is taken out of the slot and handed to the new job.
                val previous = owner.b.getAndSet(null) as u9.f1_2?
                val slot = owner.b
                val job = u9.b0_2.y(scope, null, null, g_2(previous, owner, null, 24), 3)
                var started = true
                // The new job is published only into an empty slot. If another caller stored a job
                // first, this returns false.
                while (!slot.compareAndSet(null, job)) {
                    if (slot.get() != null) {
                        started = false
                        break
                    }
                }
                return started
            }
            16 -> {
                val state = receiver as s4.z_2
                val current = captured as s4.z_2
                // True only when `captured` is neither b_2 nor e_2 and is the very instance held
                // in `receiver`.
                return current !is s4.b_2 && current !is s4.e_2 && state === current
            }
            else -> {
                val context = receiver as Context
                val calendar = captured as Calendar?
                return ScheduleLoader.load(context, calendar!!)
            }
        }
    }
}
