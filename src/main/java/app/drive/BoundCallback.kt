package app.drive

import android.view.KeyCharacterMap
import android.view.KeyEvent
import app.nav.NavClock
import app.events.EventHub
import app.events.HubEvent
import app.update.UpdateJob
import app.update.UpdateManager
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Clock
import java.util.TimeZone
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Bound method references, picked by [kind]. */
internal class BoundCallback(private val kind: Int, private val receiver: Any) : Function1<Any?, Any?> {
    @Suppress("LongMethod", "CyclomaticComplexMethod", "NestedBlockDepth", "UNCHECKED_CAST")
    override fun invoke(pV: Any?): Any? = when (kind) {
        0 -> with(receiver as GuideViewModel) {
            // Uses the device's default time zone, so the result follows the device setting.
            Clock.schedEpoch(pV as String, NavClock.now(), TimeZone.getDefault())
        }
        1 -> {
            val keyEvent = (pV as k2.b_2).a
            val input = receiver as j0.k1_2
            val state = input.f
            val editable = input.d
            var consumed = true
            var command: i3.a_2? = null
            // Only key-down events with a non-control character can produce text; everything else
            // goes to the key-action path below.
            if (keyEvent.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(keyEvent.unicodeChar)) {
                val deadKeys = input.i
                val unicodeChar = keyEvent.unicodeChar
                val codePoint: Int?
                if ((unicodeChar and Int.MIN_VALUE) != 0) {
                    // A dead key: keep it to combine with the next character.
                    deadKeys.a = unicodeChar and 0x7fffffff
                    codePoint = null
                } else {
                    val pending = deadKeys.a
                    if (pending != null) {
                        // The pending dead key is cleared even when it does not combine.
                        deadKeys.a = null
                        // getDeadChar returns 0 when the pair has no combined form; the plain
                        // character is then used and the accent is lost.
                        val combined = KeyCharacterMap.getDeadChar(pending, unicodeChar)
                        codePoint = if (combined != 0) combined else unicodeChar
                    } else {
                        codePoint = unicodeChar
                    }
                }
                if (codePoint != null) {
                    command = i3.a_2(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                }
            }
            if (command != null) {
                // On a non-editable input the text is dropped and the event is reported as not
                // consumed.
                if (editable) {
                    input.a(a.a_2.R(command))
                    state.a = null
                } else {
                    consumed = false
                }
            } else if (k2.d_2.c(keyEvent) == 2) {
                val action = input.j.a(keyEvent)
                // Actions with d set run only on an editable input.
                if (action != null && (!action.d || editable)) {
                    val handled = Ref.BooleanRef()
                    // Starts as handled; the action may clear it, and that becomes the result.
                    handled.element = true
                    val apply = d0.r_2(action, input, handled, 8)
                    val value = input.c
                    val selection = u0.i0_2(value, input.g, input.a.d(), state)
                    apply.invoke(selection)
                    // The change callback fires only when the text or the selection differs from
                    // value.
                    if (!d3.q0_2.b(selection.f, value.b) || selection.g != value.a) {
                        input.k.invoke(i3.w_2.a(value, selection.g, selection.f, 4))
                    }
                    input.h?.e = true
                    consumed = handled.element
                } else {
                    consumed = false
                }
            } else {
                consumed = false
            }
            consumed
        }
        2 -> with(receiver as ArrivaApi) {
            postNavLog(pV as String)
        }
        // Kinds 3 to 5 all forward the event to the same sink.
        3, 4, 5 -> with(receiver as EventHub) {
            sink.send(pV as HubEvent)
            Unit
        }
        6 -> with(receiver as GuideViewModel) {
            search(pV as String)
            Unit
        }
        7 -> {
            val position = (pV as x1.b_2).a
            val node = receiver as p0.g_2
            val entry = s2.l_2.h(node, q0.f_2.a) as q0.e_2?
            if (entry != null) {
                val fallback = p0.f_2(node, position)
                node.H0().launch { NavLogQueue(node, position, entry, fallback).run() }
            }
            Unit
        }
        8 -> with(receiver as l0.a_2) {
            b.a(pV as (Any?) -> Unit)
            Unit
        }
        9 -> {
            val value = (pV as Number).toInt()
            receiver as UpdateManager
            // Only a value strictly above the highest seen starts an update; repeated or lower
            // values are ignored.
            if (value > UpdateManager.highestSeen) {
                UpdateManager.highestSeen = value
                UpdateManager.scope.launch { UpdateJob(1).run() }
            }
            Unit
        }
        10 -> with(receiver as u9.i1_2) {
            l(pV as Throwable)
            Unit
        }
        11 -> {
            val node = receiver as v.g_2
            val keys = node.H
            // True only calls e1; false launches a job for every key and for J, then clears them
            // and calls f1.
            if (pV as Boolean) {
                node.e1()
            } else {
                // Jobs are launched only when t is set, but the keys are cleared either way.
                if (node.t != null) {
                    val values = keys.c
                    val metadata = keys.a
                    val last = metadata.size - 2
                    if (last >= 0) {
                        var group = 0
                        while (true) {
                            var slots = metadata[group]
                            // Only groups with at least one full slot are visited.
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // Every group before the last scans 8 slots and the last one scans
                                // 7; for example, with last = 2, group 2 gives inv(0) ushr 31 = 1,
                                // so count = 7.
                                val count = 8 - ((group - last).inv() ushr 31)
                                for (slot in 0 until count) {
                                    // A control byte below 128 marks a full slot.
                                    if ((slots and 0xFFL) < 128L) {
                                        val key = values[(group shl 3) + slot] as z.m_2
                                        node.H0().launch(
                                            block = v.e_2(node, key, null, 0) as suspend CoroutineScope.() -> Unit,
                                        )
                                    }
                                    // Moves to the next slot's control byte.
                                    slots = slots shr 8
                                }
                                // A short count means the last group was just scanned.
                                if (count != 8) break
                            }
                            if (group == last) break
                            group++
                        }
                    }
                    val pressed = node.J
                    if (pressed != null) {
                        node.H0().launch(
                            block = v.e_2(node, pressed, null, 1) as suspend CoroutineScope.() -> Unit,
                        )
                    }
                }
                // Cleared only after the launches, so each key has already been passed to its job.
                keys.a()
                node.J = null
                node.f1()
            }
            Unit
        }
        else -> {
            pV as Set<*>
            val tracker = receiver as y5.g_2
            // The observers are copied under the lock, so the iteration below runs outside it.
            val observers = tracker.d.withLock { tracker.c.values.toList() }
            val iterator = observers.iterator()
            if (iterator.hasNext()) {
                iterator.next() as y5.l_2
                throw NullPointerException()
            }
            Unit
        }
    }
}
