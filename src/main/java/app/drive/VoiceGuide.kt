/*
 * Speaks driving announcements through the view model's notifier. When autoStartIndex is set,
 * refresh saves the current run's result, finds the next run, publishes it to the UI state, queues
 * its spoken notice and loads its plan. If no run follows, it announces the end of the shift. In
 * manual mode it loads the first return-direction route instead. announce speaks at once, cutting
 * into the queue.
 */
package app.drive

import androidx.lifecycle.viewModelScope
import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.isTransfer
import app.nav.NavClock
import app.nav.NavLog
import app.guidance.SpeechNames
import kotlinx.coroutines.launch
import app.ui2.ItalianText
import app.helpers.expandForSpeech
import app.helpers.minutesPhrase
import java.util.TimeZone

// Annunci vocali della guida: prossima corsa, fine turno e interruzioni immediate.
internal class VoiceGuide(private val viewModel: DriveViewModel) {

    /** Mette in coda un testo da leggere. */
    fun enqueue(text: String, durationMs: Long, cue: List<String>? = null, then: (() -> Boolean)? = null) {
        viewModel.notifier.enqueue(text, durationMs, cue, then)
    }

    /**
     * Annuncia la prossima corsa del turno (o la fine del turno) e avvia il
     * caricamento della prima linea in direzione di ritorno.
     */
    fun refresh() {
        val navigator = viewModel.navigator
        val uiFlow = viewModel.uiState
        // The reverse-direction check runs only in manual mode. With autoStartIndex set, the flag
        // is forced to false and hasReverseDirection is not called.
        viewModel.hasReverseDirection = viewModel.autoStartIndex == null && viewModel.hasReverseDirection()

        viewModel.autoStartIndex?.let { masterN ->
            val announcer = viewModel.announcer
            viewModel.saveRunResult(false, false)
            val t = uiFlow.value.drive.turno
            val next: TurnoRun?
            if (t != null) {
                val nowMin = TurnoDay.nowMinFor(t.date)
                val cur = t.runs.firstOrNull { it.n == masterN }
                // lateMin is zero when no run numbered masterN is in the turno.
                val lateMin = if (cur != null) TurnoDay.lateMin(cur, nowMin) else 0
                // The search starts from chainNowMin of the current run, not the wall-clock
                // minute. The wall-clock result is computed only when lateMin is positive, and
                // only to be logged beside it.
                next = TurnoDay.nextRunAfter(
                    t,
                    masterN,
                    uiFlow.value.drive.turnoSkipped,
                    TurnoDay.chainNowMin(cur, nowMin),
                )
                if (lateMin > 0) {
                    // Diagnostica: prossima corsa con e senza il ritardo della corsa corrente.
                    val wall = TurnoDay.nextRunAfter(t, masterN, uiFlow.value.drive.turnoSkipped, nowMin)
                    NavLog.logEvent("turno-late", mapOf(
                        "n" to masterN, "lateMin" to lateMin,
                        "next" to next?.n, "wall" to wall?.n,
                    ), false)
                }
            } else {
                next = null
            }
            if (next == null) {
                viewModel.nextRun = null
                // With no next run, the route data and the UI's nextRun are cleared and nothing is
                // queued here. The end-of-shift block below may still speak.
                viewModel.routeData = null; viewModel.updateState { copy(drive = drive.copy(nextRun = null)) }
            } else {
                val nowPost = NavClock.now()
                val ldep = next.dep
                val nowEp = NavClock.now(); val zid = TimeZone.getDefault()
                val nextDepMs = Clock.schedEpoch(ldep, nowEp, zid); viewModel.currentRunEpoch = nextDepMs
                // nowScheduled is the later of now and the schedule's end, which counts only when
                // positive and not stale. For example, with departure 10:40, now 10:00 and
                // schedule end 10:15, minLate is 25 and gapMin is 40. minLate truncates toward
                // zero, while gapMin rounds.
                val nowScheduled = maxOf(nowPost, navigator.schedule.endMillis.takeIf { it > 0 && !navigator.schedule.scheduleStale } ?: nowPost)
                val minLate = if (nextDepMs > 0) ((nextDepMs - nowScheduled) / 60000L).toInt() else 0
                val gapMin = if (nextDepMs > 0) Math.round((nextDepMs - nowPost) / 60000.0).toInt() else 0
                // A run that departs more than 30 minutes after nowScheduled is marked deferred.
                val deferred = minLate > 30
                val info = NextTurnInfo(
                    next.n, TurnoDay.runName(next), next.line ?: next.ref, ldep,
                    ItalianText.displayName(
                        if (next.from.isBlank()) next.board else next.from,
                    ),
                    gapMin, minLate, false, deferred, next.planId != null, next.isTransfer,
                )
                viewModel.nextRun = info
                viewModel.routeData = null
                viewModel.updateState { copy(drive = drive.copy(nextRun = info)) }
                announcer.code = ""
                announcer.dismissed = false; announcer.dismissedText = ""; announcer.dismissedAt = 0L
                // The sign code is empty for transfers and when codDest is null; a blank code
                // trims to empty.
                val nextCode0 = if (next.isTransfer) "" else (next.codDest?.trim() ?: "")
                NavLog.logEvent("vx", mapOf("k" to "next-run", "act" to "said", "n" to next.n, "gapMin" to minLate, "code" to nextCode0.ifEmpty { null }), false)
                // L'annuncio usa fromSay quando c'è, altrimenti from; se il nome resta vuoto, il board.
                val fromRaw = next.fromSay?.trim()?.takeIf { it.isNotEmpty() } ?: next.from
                val sayFrom = SpeechNames.speakable(fromRaw).ifBlank { next.board }
                announcer.code = nextCode0
                announcer.dismissed = false; announcer.dismissedText = ""; announcer.dismissedAt = 0L
                // "Prossima corsa alle … da …, cartello …. Hai … di pausa"
                val say = StringBuilder(if (next.isTransfer) "Trasferimento" else "Prossima corsa")
                // Each part is added only when present. A blank departure, an empty place and no
                // code leave just "Prossima corsa" or "Trasferimento" before any pause part.
                if (!ldep.isBlank()) {
                    say.append(" alle ")
                    say.append(ldep.trim())
                }
                val place = expandForSpeech(sayFrom)
                if (place.isNotEmpty()) {
                    say.append(" da ")
                    say.append(place)
                }
                nextCode0.ifEmpty { null }?.trim()?.takeIf { it.isNotEmpty() }?.let { sign ->
                    say.append(", cartello ")
                    say.append(v8.k.k0(sign.toCharArray()))
                }
                // The pause is spoken only when minLate is 10 or more. From 60 minutes up it is
                // split into hours and minutes: 125 gives "2 ore e " plus minutesPhrase(5), and
                // exactly 60 gives "un'ora".
                if (minLate >= 10) {
                    say.append(". Hai ")
                    val pause = if (minLate < 60) {
                        minutesPhrase(minLate)
                    } else {
                        val hours = minLate / 60
                        val mins = minLate % 60
                        var text = if (hours == 1) "un'ora" else "$hours ore"
                        if (mins != 0) text = "$text e ${minutesPhrase(mins)}"
                        text
                    }
                    say.append(pause)
                    say.append(" di pausa")
                }
                // The notice is queued for 25 s and calls announcer.onAir when it starts. When
                // there is a sign code, an empty 60 s entry follows, and its start calls
                // announcer.passed.
                viewModel.notifier.enqueue(say.toString(), 25_000L, onStart = announcer::onAir)
                if (nextCode0.isNotEmpty()) viewModel.notifier.enqueue("", 60_000L, onStart = announcer::passed)
                val planId = next.planId
                if (planId != null) {
                    // The generation is read before launching, so loadPlan receives the value
                    // current at this point rather than a later one.
                    val generation = viewModel.generation
                    viewModel.viewModelScope.launch { viewModel.loadPlan(planId, next, generation, masterN) }
                }
            }
        }
        // Fine turno: nessuna corsa dopo quella corrente.
        viewModel.autoStartIndex?.let { masterN ->
            val t = uiFlow.value.drive.turno
            // The end-of-shift notice is skipped while the current run is a transfer. It is also
            // skipped when no run numbered masterN is in the turno.
            if (t != null && viewModel.currentRun?.isTransfer != true) {
                val cur = t.runs.firstOrNull { it.n == masterN }
                if (cur != null) {
                    val nowMin = TurnoDay.nowMinFor(t.date)
                    val haveNext = TurnoDay.nextCorsaAfter(
                        t, masterN, uiFlow.value.drive.turnoSkipped, TurnoDay.chainNowMin(cur, nowMin)) !=
                        null
                    if (!haveNext) {
                        // The current run's distance counts only when startOdometer is
                        // non-negative. The odometer difference is divided by 1000, and a negative
                        // result is clamped to zero before summing.
                        val km = if (navigator.startOdometer >= 0) (navigator.odometer - navigator.startOdometer) / 1000.0 else 0.0
                        val others = uiFlow.value.drive.runResults.values.filter { it.n != masterN }
                        // One is added for the current run to the completed results of the other
                        // runs. For example, two completed runs of 40.2 and 35.1 km plus 12.4 km
                        // now give "3 corse" and 88 km after rounding.
                        val done = others.count { r -> r.completed } + 1
                        val kmTot = Math.round(others.sumOf { it.km } + km.coerceAtLeast(0.0)).toInt()
                        NavLog.logEvent("vx", mapOf("k" to "turno-done", "act" to "said", "n" to masterN, "runs" to done, "km" to kmTot), false)
                        viewModel.notifier.enqueue(
                            "Turno finito: ${if (done == 1) "una corsa" else "$done corse"}, " +
                                "${if (kmTot == 1) "un chilometro" else "$kmTot chilometri"}. Buon rientro",
                            30_000L,
                        )
                    }
                }
            }
        }
        // In manuale: prima linea in direzione di ritorno ("R").
        val returnIndex = if (viewModel.autoStartIndex == null) viewModel.routes.indexOfFirst { it.direction.startsWith("R") } else -1
        // returnIndex is -1 in turno mode or when no route direction starts with "R". getOrNull
        // then returns null, so nothing loads.
        val returnRef = viewModel.routeRefs.getOrNull(returnIndex)
        val generation = viewModel.generation
        if (returnIndex >= 0 && returnRef != null) {
            viewModel.viewModelScope.launch { viewModel.loadReturnRoute(returnRef, generation, returnIndex) }
        }
    }

    /**
     * Legge subito [text]: un annuncio di fermata in corso viene lasciato finire,
     * ogni altro parlato viene interrotto.
     */
    fun announce(text: String) {
        val notifier = viewModel.notifier
        // All checks and the speak call run under the notifier's lock. When the notifier is not
        // ready, the text is dropped.
        synchronized(notifier) {
            if (notifier.ready) {
                val current = notifier.queue.current
                if (notifier.speaking && current != null) {
                    // An uninterruptible entry, or a "Fermata: " or "Fermata soppressa: " entry,
                    // that is being spoken is not stopped. The queue is cleared with clear(true)
                    // and the text is spoken without stopping the TTS.
                    if (current.uninterruptible) {
                        notifier.queue.clear(true)
                        notifier.speak(text)
                        return
                    }
                    val spoken = current.text
                    if (spoken.startsWith("Fermata: ") || spoken.startsWith("Fermata soppressa: ")) {
                        notifier.queue.clear(true)
                        notifier.speak(text)
                        return
                    }
                }
                // Every other case, including nothing speaking, clears with false and cancels
                // pending items. It then stops the TTS, ignoring errors, and resets the speaking
                // flag before speaking.
                notifier.queue.clear(false)
                notifier.cancelPending()
                runCatching { notifier.tts?.stop() }
                notifier.setSpeaking(false)
                notifier.speak(text)
                return
            }
        }
    }
}
