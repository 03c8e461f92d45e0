/*
 * A single Callback1 whose kind selects one of six branches, each casting the four stored fields
 * and the invoke argument to the types that branch needs. Kinds 1 to 3 fill a ListScope: the shift
 * page (header, run rows, footers), the search page (hint, recents, loading, status, grouped
 * results) and a detail page (notice, empty state or entries). Kind 0 starts a text input session
 * for a focused field and returns a SessionDisposer. Kinds 4 and 5 advance per-frame state from a
 * frame time, and the remaining kind drives a scroll from an animation value. What each field
 * holds depends only on kind, so a caller that pairs a kind with other types fails on the casts
 * with ClassCastException.
 */
package app.pages

import actions.DetailActions
import anim.AnimationScope
import anim.Durations
import anim.TransitionEntry
import anim.TransitionGroup
import blocks.BlockContent
import cards.CardContent
import composable.StoredLambda
import dispatch.StopCheck
import functions.Callback0
import functions.Callback1
import home.DetailState
import home.HomeModel
import home.HomeUiState
import home.ModelCardContent
import homeui.BoardFilter
import homeui.EntryItems
import homeui.GroupHeader
import homeui.HomeSingletons
import homeui.ListKeys
import homeui.ResultItems
import homeui.RunGroup
import homeui.RunItems
import homeui.RunKeys
import homeui.RunRows
import homeui.ShiftFooter
import homeui.StatusRow
import input.InputOptions
import input.InputSession
import input.TextInputHost
import input.TextValue

import it.arriva.pilot.data.Run
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoDay

import keys.RunKeySelector
import kotlin.jvm.internal.Ref
import lazylist.ListScope
import lazylist.ProcessorCallback
import listops.ListChecks
import mathops.Ranges
import results.UnitValue
import runtime.FloatValueState
import runtime.IndexedKey
import runtime.MutableValueState
import runtime.ValueState
import scroll.Deltas
import scroll.ScrollLogic
import scroll.ScrollScope
import tasks.TaskScope
import textops.TextChecks
import textutil.TextJoin
import ui.MotionValues
import ui.StopLabels

/** Gruppo di callback a un argomento; [kind] sceglie il ramo da eseguire. */
class PageContentBuilder(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int,
) : Callback1 {

    /**
     * The argument o is ignored by kind 0, is a ListScope for kinds 1 to 3, a Long frame time for
     * kinds 4 and 5, and an AnimationScope for any other kind; every branch except kind 0 returns
     * the shared unit value.
     */
    override fun invoke(o: Any?): Any? {
        val unit = UnitValue.instance
        return when (kind) {
            0 -> {
                val session = first as TextFieldSession
                val host = second as TextInputHost
                val value = third as TextValue
                val options = fourth as InputOptions
                // avvia la sessione di input solo con il campo a fuoco
                if (session.isFocused()) {
                    val processor = session.processor
                    val onValueChange = session.valueHandler
                    val onImeAction = session.actionHandler
                    // The reference goes to the ProcessorCallback while still empty and is filled
                    // once the InputSession exists further down, so the callback and the session
                    // can refer to each other.
                    val sessionRef = Ref.ObjectRef<InputSession?>()
                    val callback = ProcessorCallback(processor, onValueChange, sessionRef, 7)
                    val platform = host.platform
                    platform.startInput(value, options, callback, onImeAction)
                    val inputSession = InputSession(host, platform)
                    host.current.set(inputSession)
                    sessionRef.element = inputSession
                    session.session = inputSession
                }
                // Returned whether or not a session was started.
                SessionDisposer()
            }
            1 -> {
                val turno = first as Turno?
                val nowState: ValueState = second as MutableValueState
                val uiState = third as MutableValueState
                val model = fourth as HomeModel
                val scope = o as ListScope
                if (turno != null) {
                    val nowMin: Int
                    // A negative value in nowState turns off time awareness: nowMin becomes -1 and
                    // is passed on unchanged to the next-run lookup, the run line and the rows.
                    if ((nowState.value as Number).toInt() >= 0) {
                        nowMin = TurnoDay.nowMinFor(turno.date)
                    } else {
                        nowMin = -1
                    }
                    val day = TurnoDay
                    // Looks up the next run after the recorded marks; a null result chooses the
                    // text below.
                    val run = day.nextRunAfter(turno, null, (uiState.value as HomeUiState).shift.marks, nowMin)
                    // With a next run the line describes it; otherwise, if the shift has entries,
                    // it becomes the summary prefixed with the end-of-shift label; with neither,
                    // the header gets a null line.
                    val line = if (run != null) day.nextRunLine(run, StopLabels.label(run.from), nowMin)
                    else if (!(uiState.value as HomeUiState).shift.entries.isEmpty())
                        TextJoin.join(
                            "Fine turno \u00b7 ",
                            day.daySummary(turno, (uiState.value as HomeUiState).shift.marks, (uiState.value as HomeUiState).shift.entries),
                        )
                    else null
                    val header = SectionContent(turno, line, model, uiState, 3)
                    // Order of items on the shift page: header, one row per run, footer variant 0,
                    // then the model card.
                    ListScope.addItem(scope, null, StoredLambda(1585439076, true, header), 3)
                    val runs = turno.runs
                    val keySelector = RunKeySelector(26)
                    val size = runs.size
                    val key = IndexedKey(5, keySelector, runs)
                    val keys = ListKeys(runs, 3)
                    // The rows also get the chosen next run and nowMin.
                    val rows = RunRows(runs, model, run, turno, nowMin, uiState)
                    scope.addItems(size, key, keys, StoredLambda(802480018, true, rows))
                    val footer = ShiftFooter(model, uiState, 0)
                    ListScope.addItem(scope, null, StoredLambda(123550605, true, footer), 3)
                    val card = ModelCardContent(model, 1)
                    ListScope.addItem(scope, null, StoredLambda(-1256234708, true, card), 3)
                } else {
                    // Without a shift only footer variant 1 is listed.
                    val footer = ShiftFooter(model, uiState, 1)
                    ListScope.addItem(scope, null, StoredLambda(1701636987, true, footer), 3)
                }
                unit
            }
            2 -> {
                val uiState = first as MutableValueState
                val model = second as HomeModel
                val onOpen = third as Callback0
                val loadingState: ValueState = fourth as MutableValueState
                val scope = o as ListScope
                // Empty-search state: blank query and no runs found, so the page shows the origin
                // stop (when set), the hint and up to the limited recent list instead of results.
                if (TextChecks.isBlank((uiState.value as HomeUiState).search.query) && (uiState.value as HomeUiState).search.runs.isEmpty()) {
                    val fromStop = (uiState.value as HomeUiState).search.fromStop
                    if (!TextChecks.isBlank(fromStop)) {
                        val fromItem = BlockContent(8, fromStop, model)
                        ListScope.addItem(scope, "from93", StoredLambda(-1997955979, true, fromItem), 2)
                    }
                    ListScope.addItem(scope, "hint93", HomeSingletons.hint, 2)
                    if (!(uiState.value as HomeUiState).search.recent.isEmpty()) {
                        ListScope.addItem(scope, "rech93", HomeSingletons.recentHeader, 2)
                        val recent = (uiState.value as HomeUiState).search.recent
                        // The recent list goes through ListChecks.limit with 2 before being
                        // counted and keyed, so size and keys match the shown subset.
                        val shown = ListChecks.limit(recent, 2)
                        val size = shown.size
                        val keys = ListKeys(shown, 6)
                        val items = ResultItems(shown, onOpen, model, 1)
                        scope.addItems(size, null, keys, StoredLambda(802480018, true, items))
                    }
                } else if (loadingState.value as Boolean && (uiState.value as HomeUiState).search.results.isEmpty()
                    && (uiState.value as HomeUiState).search.runs.isEmpty()
                ) {
                    // Loading placeholder only while loading is set and both result lists are
                    // still empty.
                    ListScope.addCount(scope, 3, null, HomeSingletons.loading, 6)
                } else if (!TextChecks.isBlank((uiState.value as HomeUiState).search.message) && (uiState.value as HomeUiState).search.results.isEmpty()
                    && (uiState.value as HomeUiState).search.runs.isEmpty()
                ) {
                    // A non-blank message with no results or runs shows status row 0; the three
                    // branches above are exclusive, but the block that follows runs after any of
                    // them.
                    val status = StatusRow(0, uiState)
                    ListScope.addItem(scope, null, StoredLambda(1077593832, true, status), 3)
                }
                if (!(uiState.value as HomeUiState).search.runs.isEmpty()) {
                    // Runs are split by the urban flag, keeping their order within each list.
                    val extra = (uiState.value as HomeUiState).search.runs.filter { !(it as Run).urban }
                    val urban = (uiState.value as HomeUiState).search.runs.filter { (it as Run).urban }
                    val header = SectionContent(extra, urban, model, uiState, 4)
                    ListScope.addItem(scope, null, StoredLambda(-1359307239, true, header), 3)
                    // In mode 1, urban runs take precedence: with none, the extra runs appear as
                    // one group; otherwise only the urban header and urban rows are listed and the
                    // extra runs are not shown. Example: 3 extra and 2 urban give the header plus
                    // 2 rows.
                    if ((uiState.value as HomeUiState).search.mode == 1) {
                        if (urban.isEmpty()) {
                            val group = RunGroup(extra, model, uiState, 0)
                            ListScope.addItem(scope, null, StoredLambda(-90141085, true, group), 3)
                        } else {
                            ListScope.addItem(scope, null, HomeSingletons.urbanHeader, 3)
                            val size = urban.size
                            val keys = RunKeys(1, urban)
                            val items = RunItems(urban, onOpen, model, 1)
                            scope.addItems(size, null, keys, StoredLambda(802480018, true, items))
                        }
                    } else if (extra.isEmpty()) {
                        // Outside mode 1 with no extra runs, the urban runs form a group of
                        // variant 1.
                        val group = RunGroup(urban, model, uiState, 1)
                        ListScope.addItem(scope, null, StoredLambda(-1981135046, true, group), 3)
                    } else {
                        // Extra runs passing BoardFilter are listed first under status row 1; the
                        // rest are grouped below.
                        val matching = extra.filter { BoardFilter.matches((it as Run).board) }
                        val others = extra.filter { !BoardFilter.matches((it as Run).board) }
                        if (!matching.isEmpty()) {
                            val status = StatusRow(1, uiState)
                            ListScope.addItem(scope, null, StoredLambda(-835005674, true, status), 3)
                            val size = matching.size
                            val keys = RunKeys(0, matching)
                            val items = RunItems(matching, onOpen, model, 0)
                            scope.addItems(size, null, keys, StoredLambda(802480018, true, items))
                        }
                        // le altre corse, raggruppate per turno macchina
                        val byBoard = others.groupBy { TextChecks.trimmed((it as Run).board).toString() }
                        // groupBy keeps keys in order of first appearance, and boards are trimmed
                        // before grouping. Example: boards " 12", "7", "12 " give group "12" with
                        // two runs, then group "7".
                        for ((key, value) in byBoard) {
                            val groupHeader = GroupHeader(key, 0)
                            ListScope.addItem(scope, null, StoredLambda(-117867818, true, groupHeader), 3)
                            val size = value.size
                            val keys = ListKeys(value, 7)
                            val items = ResultItems(value, onOpen, model, 2)
                            scope.addItems(size, null, keys, StoredLambda(802480018, true, items))
                        }
                    }
                } else {
                    // With no runs the plain results list is shown; in the empty-search state this
                    // lets any results appear after the recents.
                    val results = (uiState.value as HomeUiState).search.results
                    val size = results.size
                    val keys = ListKeys(results, 5)
                    val items = ResultItems(results, onOpen, model, 0)
                    scope.addItems(size, null, keys, StoredLambda(802480018, true, items))
                }
                unit
            }
            3 -> {
                val detail = first as DetailState
                val actions = second as DetailActions
                val onRetry = third as Callback0
                val onSelect = fourth as Callback1
                val scope = o as ListScope
                val notice = detail.notice
                val items = detail.items
                // A non-empty notice adds its block before either the empty state or the list.
                if (notice.length > 0) {
                    val noticeItem = BlockContent(9, detail, actions)
                    ListScope.addItem(scope, null, StoredLambda(-1547757321, true, noticeItem), 3)
                }
                // With no items only the empty block, wired to onRetry, is shown; otherwise a
                // title card precedes one entry per item.
                if (items.isEmpty()) {
                    val empty = BlockContent(10, detail, onRetry)
                    ListScope.addItem(scope, null, StoredLambda(-1316411360, true, empty), 3)
                } else {
                    val title = CardContent(4, detail)
                    ListScope.addItem(scope, null, StoredLambda(-412441225, true, title), 3)
                    val size = items.size
                    val keys = ListKeys(items, 8)
                    val entries = EntryItems(items, onSelect, 2)
                    scope.addItems(size, null, keys, StoredLambda(802480018, true, entries))
                }
                unit
            }
            4 -> {
                val lastFrame = first as Ref.LongRef
                val speed = second as Ref.FloatRef
                val angle = third as FloatValueState
                val active: ValueState = fourth as MutableValueState
                val frameTime = o as Long
                // passo del frame in secondi, limitato a 50 ms
                val delta = Ranges.clamp((frameTime - lastFrame.element) / 1E09f, 0.0f, 0.05f)
                lastFrame.element = frameTime
                val previous = speed.element
                val base = MotionValues.base
                // Target speed is 2.6 while active and 0.6 otherwise; gap is how far the current
                // speed is from it.
                val gap = (if (active.value as Boolean) 2.6f else 0.6f) - speed.element
                val step = 3.0f * delta
                // Speed moves toward the target by the fraction 3·delta, capped at 1, though with
                // delta at most 0.05 the fraction never exceeds 0.15. Example: speed 0.6, active,
                // delta 0.05: gap 2.0, step 0.15, new speed 0.9.
                speed.element = gap * (if (step > 1.0f) 1.0f else step) + previous
                val current = angle.floatValue()
                // The angle advances with the already updated speed; with the numbers above it
                // grows by 0.05 × 0.9 = 0.045.
                angle.setFloatValue(delta * speed.element + current)
                unit
            }
            5 -> {
                val frameOverride: ValueState = first as MutableValueState
                val group = second as TransitionGroup
                val scale = third as Ref.FloatRef
                val scope = fourth as TaskScope
                val frameTime = o as Long
                val override = frameOverride.value as ValueState?
                val now = if (override != null) (override.value as Number).toLong() else frameTime
                val start = group.startTime
                val entries = group.entries
                // primo frame o scala durate cambiata: riparte da capo
                if (start == Long.MIN_VALUE || scale.element != Durations.scale(scope.context())) {
                    group.startTime = frameTime
                    val content = entries.content
                    val count = entries.size
                    for (index in 0 until count) {
                        (content[index] as TransitionEntry).needsReset = true
                    }
                    scale.element = Durations.scale(scope.context())
                }
                val factor = scale.element
                // A scale of 0 sets each entry to its target at once and leaves it flagged for
                // reset; running is not updated on this path.
                if (factor == 0.0f) {
                    // animazioni disattivate: salta subito al valore finale
                    val content = entries.content
                    val count = entries.size
                    for (index in 0 until count) {
                        val entry = content[index] as TransitionEntry
                        val target = entry.animation.targetValue
                        entry.current.value = target
                        entry.needsReset = true
                    }
                } else {
                    // Elapsed time is divided by the scale. Example: now − start = 1,000,000,000
                    // with scale 2.0 gives a play time of 500,000,000.
                    val playTime = ((now - group.startTime) / factor).toLong()
                    val content = entries.content
                    val count = entries.size
                    var allFinished = true
                    for (index in 0 until count) {
                        val entry = content[index] as TransitionEntry
                        // Finished entries are not evaluated again, but they still count toward
                        // allFinished.
                        if (!entry.finished) {
                            entry.owner.pending.value = false
                            // A flagged entry records the current play time as its offset, so its
                            // own elapsed time starts at 0.
                            if (entry.needsReset) {
                                entry.needsReset = false
                                entry.offset = playTime
                            }
                            val elapsed = playTime - entry.offset
                            val next = entry.animation.valueAt(elapsed)
                            entry.current.value = next
                            entry.finished = entry.animation.isFinishedAt(elapsed)
                        }
                        if (!entry.finished) {
                            allFinished = false
                        }
                    }
                    // The group keeps running while at least one entry is unfinished.
                    group.running.value = !allFinished
                }
                unit
            }
            else -> {
                val consumed = first as Ref.FloatRef
                val scrollScope = second as ScrollScope
                val logic = third as ScrollLogic
                val shouldStop = fourth as StopCheck
                val animation = o as AnimationScope
                // Delta is the part of the animated value not yet scrolled. Example: value 120
                // with 100 consumed gives 20.
                val delta = (animation.valueState.value as Number).toFloat() - consumed.element
                if (!Deltas.isNegligible(delta)) {
                    // scorrimento non consumato del tutto: ferma l'animazione
                    if (!Deltas.isNegligible(delta - scrollScope.scrollBy(logic, delta))) {
                        animation.cancelAnimation()
                        return unit
                    }
                    // Only a fully consumed delta is added to the running total.
                    consumed.element += delta
                }
                // The stop check sees the cumulative total, which includes this frame's delta when
                // it was applied.
                if (shouldStop.invoke(consumed.element) as Boolean) {
                    animation.cancelAnimation()
                }
                unit
            }
        }
    }
}
