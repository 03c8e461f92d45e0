/*
 * Implements one suspend lambda type whose body is chosen by kind, so one class serves several
 * call sites. Each invoke builds a fresh instance through create and runs its invokeSuspend. For
 * kinds 4, 10, 14 and 16 the invoke argument becomes the copy's receiver. Kinds 4 and 10 return a
 * Boolean; kinds 5, 6, 7 and 14 only cause side effects and return Unit.
 */
package app.connection

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import app.recompose.k1_2
import app.guidance.Dev2UiState
import app.guidance.LoadState
import app.guidance.loadStates
import app.drive.DriveViewModel
import app.drive.MapUiState
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Deviazione
import java.net.HttpURLConnection
import kotlin.coroutines.Continuation

/**
 * Suspend lambda shared by several call sites; [kind] selects which body runs,
 * [receiver] is the lambda's argument and [captured] the value it closes over.
 */
class MultiTaskContinuation : suspend (Any?) -> Any? {
    /**
     * Picks both how create builds the copy and which branch of invokeSuspend runs; an unmatched
     * kind throws IllegalArgumentException.
     */
    val kind: Int
    val captured: Any?
    var receiver: Any? = null

    /**
     * The completion argument is ignored by both constructors.
     */
    constructor(receiver: Any?, captured: Any?, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?, kind: Int) {
        this.kind = kind
        this.receiver = receiver
        this.captured = captured
    }

    constructor(captured: Any?, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?, kind: Int) {
        this.kind = kind
        this.captured = captured
    }

    /**
     * For other kinds the copy keeps this instance's receiver and the invoke argument is dropped.
     */
    private fun create(value: Any?): MultiTaskContinuation = when (kind) {
        4, 10, 14, 16 -> MultiTaskContinuation(value, captured, null, kind)
        else -> MultiTaskContinuation(receiver, captured, null, kind)
    }

    /**
     * Running on a fresh copy leaves this instance's receiver unchanged across calls.
     */
    override suspend fun invoke(p1: Any?): Any? {
        val lambda = create(p1)
        return when (kind) {
            5, 6, 7, 9, 11, 13, 14 -> {
                lambda.invokeSuspend(Unit)
                Unit
            }
            else -> lambda.invokeSuspend(Unit)
        }
    }

    fun invokeSuspend(@Suppress("UNUSED_PARAMETER") result: Any?): Any? {
        when (kind) {
            4 -> {
                val state = receiver as Dev2UiState
                // A key absent from loadStates gives null, which is not LOADING, so the result is
                // true.
                return state.loadStates[(captured as Deviazione).key] != LoadState.LOADING
            }
            5 -> {
                (receiver as DriveViewModel).repository.putSpecials(captured as List<Nothing>)
                return Unit
            }
            6 -> {
                // If receiver is not a MainActivity, the branch does nothing and still returns
                // Unit.
                val activity = receiver as? MainActivity
                if (activity != null) {
                    val panelDrive = captured as k1_2<*>
                    activity.setPanelDrive(panelDrive.value as Boolean)
                }
                return Unit
            }
            7 -> {
                val showWhenLocked = captured as k1_2<*>
                val activity = (receiver as View).context as? Activity
                if (activity != null) {
                    // API 27 and later call setShowWhenLocked; older versions add or clear a
                    // window flag from the same Boolean.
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
            10 -> {
                val state = receiver as MapUiState
                // Identity comparison, so an equal but distinct MapUiState still yields true.
                return state !== captured as MapUiState
            }
            14 -> {
                val connection = captured as HttpURLConnection
                // Any exception from disconnect is swallowed, so this branch returns Unit either
                // way.
                runCatching { connection.disconnect() }
                return Unit
            }
            else -> throw IllegalArgumentException("MultiTaskContinuation kind $kind")
        }
    }
}

