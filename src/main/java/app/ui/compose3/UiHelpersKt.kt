/*
 * Top-level helpers for a route display built with a composable UI toolkit, grouped by concern
 * rather than by type. Several extension functions reshape a widget tree: they wrap loose children
 * into boxes, push fill sizes up from children to parents, and remap every node. Others fill
 * EditorInfo extras for input methods, move the WorkDatabase files into the no-backup directory,
 * and check indices and ranges. The composable functions all follow one pattern: build
 * per-parameter change flags, run or skip the body, then store a restart object on the current
 * scope. Vector icons and reflection handles are built lazily and cached in the top-level mutable
 * fields at the end.
 */
package app.ui.compose3

import u8.*
import b1.*
import f2.*
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.Trace
import t6.a
import t6.h
import n5.a
import i5.a
import a5.a
import a5.b
import a5.c
import a5.d
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import captions.RouteCamsCaptionRestart
import components.HeaderTexts
import components.LineBadgeStyle
import components.LineBadges
import components.Palette
import components.RouteDetailsSectionRestart
import components.ScreenEffects
import components.Scrollbars
import components.UpdateLabels
import app.drive.CabinSettings
import drive.DriveUiState
import app.drive.DriveViewModel
import effects.ListScrollEffect
import it.arriva.pilot.data.RouteData
import routes.RouteScreenRestart
import routes.RouteSheetContent
import routes.StopListContent
import routes.StopTimelineItemRestart
import routes.SystemBarsAction
import routes.TimelineLineDrawer
import routes.TitleFormatter
import routes.TopBarRestart
import sheet.SheetChrome
import stops.StopTimes
import stops.StopTimesResult
import app.guidance.UrbanClassifier
import app.theme.AppColors
import theme.Dimens
import app.theme.TextStyles
import theme.Theme
import java.io.Closeable
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.regex.Matcher

/**
 * Reads the packed position from l(isRtl) and tests it against the bounds rectangle built from the
 * layout coordinates. Returns false when d or its coordinates are null. Example: a position of
 * 0x3F800000_40000000 gives x = 1.0 and y = 2.0, which counts as inside bounds of left 0, top 0,
 * right 1, bottom 2.
 */
fun u0.q0_2.isOffsetInLayoutBounds(isRtl: Boolean): Boolean {
    val layoutState = d
    if (layoutState != null) {
        val coordinates = layoutState.c()
        if (coordinates != null) {
            val bounds = ta.d_2.Y(coordinates)
            val position = l(isRtl)
            val left = bounds.a
            val right = bounds.c
            // The high 32 bits hold x, the low 32 bits hold y.
            val x = java.lang.Float.intBitsToFloat((position shr 32).toInt())
            // Both comparisons include the edges, so a point exactly on the left or right edge
            // counts as inside; y is only unpacked once x has passed.
            if (left <= x && x <= right) {
                val top = bounds.b
                val bottom = bounds.d
                val y = java.lang.Float.intBitsToFloat((position and 0xffffffffL).toInt())
                if (top <= y && y <= bottom) {
                    return true
                }
            }
        }
    }
    return false
}

/**
 * The new q9.h_2 is passed to w0.d_2.d twice together with block, and the result is stored in its
 * field f before the iterator is returned.
 */
fun buildIterator(block: i9.e_2): q9.h_2 {
    val iterator = q9.h_2()
    iterator.f = w0.d_2.d(block, iterator, iterator)
    return iterator
}

/**
 * Runs only when the database file still sits in the default database directory, so a second call
 * after a full move does nothing. Every file that exists is renamed into noBackupFilesDir under
 * the same name. A failed rename is only logged, and the old file stays where it was.
 */
fun migrateWorkDatabase(context: Context) {
    val databasePath = context.getDatabasePath("androidx.work.workdb")
    if (databasePath.exists()) {
        t6.v_2.e().a(u6.q_2.a, "Migrating WorkDatabase to the no-backup directory")
        val oldPath = context.getDatabasePath("androidx.work.workdb")
        val newDbPath = File(context.noBackupFilesDir, "androidx.work.workdb")
        val extraSuffixes = u6.q_2.b
        // The map capacity comes from v8.x_2.c0 applied to the number of suffixes, with a floor of
        // 16.
        val expectedCapacity = v8.x_2.c0(extraSuffixes.size)
        val capacity = if (expectedCapacity < 16) 16 else expectedCapacity
        val paths: MutableMap<File, File> = LinkedHashMap(capacity)
        for (suffix in extraSuffixes) {
            // Each suffix builds a matching old/new pair, so a companion file lands next to the
            // moved database with the same suffix.
            paths[File(t0.h_2.r(oldPath.path, suffix))] = File(t0.h_2.r(newDbPath.path, suffix))
        }
        // The main database pair is merged with the suffix pairs before iterating; pairs whose
        // source file is missing are skipped silently.
        for (entry in v8.x_2.g0(paths, u8.k(oldPath, newDbPath)).entries) {
            val lOldPath = entry.key as File
            val lNewPath = entry.value as File
            if (lOldPath.exists()) {
                // An existing destination is logged as overwritten, but the rename below is still
                // attempted.
                if (lNewPath.exists()) {
                    t6.v_2.e().h(u6.q_2.a, "Over-writing contents of $lNewPath")
                }
                // renameTo reports failure by returning false rather than throwing, so the outcome
                // is only recorded in the log text.
                val text = if (lOldPath.renameTo(lNewPath)) "Migrated $lOldPath to $lNewPath" else "Renaming $lOldPath to $lNewPath failed"
                t6.v_2.e().a(u6.q_2.a, text)
            }
        }
    }
}

/**
 * Makes sure the structure has single-child wrappers. When every root child is a c5.b0_2, each of
 * those with zero or several children gets exactly one new box holding them. Otherwise the root
 * children themselves are wrapped when there are not exactly one. An empty root takes the else
 * branch (size 0 != 1) and ends with one empty box. Modifiers are then normalized and every node
 * is remapped.
 */
fun c5.t1_2.normalizeSizeBoxes() {
    val childList = b
    // The all() test needs a non-empty list; without the isNotEmpty guard an empty list would pass
    // it and the loop would do nothing.
    if (childList.isNotEmpty() && childList.all { it is c5.b0_2 }) {
        for (child in childList) {
            val sizeBoxChildren = (child as c5.b0_2).b
            if (sizeBoxChildren.size != 1) {
                val box: a5.k = i5.j_2()
                // Move the children to the new box.
                v8.r_2.x0(sizeBoxChildren, box.b)
                // The children are copied into the box before the source list is cleared; clearing
                // first would leave the box empty.
                sizeBoxChildren.clear()
                sizeBoxChildren.add(box)
            }
        }
    } else if (childList.size != 1) {
        val box: a5.k = i5.j_2()
        // Move the children to the new root box.
        v8.r_2.x0(childList, box.b)
        childList.clear()
        childList.add(box)
    }
    // Normalization runs after wrapping, so the new boxes take part in fill propagation, and
    // mapChildren then visits the final tree.
    normalizeModifiers()
    mapChildren(a5.q_2(21))
}

/**
 * A container whose width is wrap, or whose width is unset, becomes fill when any direct child's
 * width is n5.d_2; height is handled the same way with its own keys.
 */
fun a5.k.normalizeModifiers() {
    val childList = b
    // Children are normalized first (post-order), so fill moves up several levels in one call.
    // Example: box(wrap) > column(wrap) > text(fill) makes the column fill first, then the box
    // sees a filling column and fills too.
    for (child in childList) {
        if (child is a5.k) {
            child.normalizeModifiers()
        }
    }

    // When no width entry is found, wrapDimension stands in for it, so an unset width counts as
    // wrap.
    val wrapDimension: n5.f_2 = n5.e_2.a
    val width = b().a(null, c5.i1_2.o) as i5.n_2?
    // A wrapping container fills when any child fills.
    if ((if (width != null) width.a else wrapDimension) is n5.e_2 &&
        childList.any { ((it as a5.i_2).b().a(null, c5.i1_2.q) as i5.n_2?)?.a is n5.d_2 }
    ) {
        c(b().d(i5.n_2(n5.d_2.a)))
    }

    // Height uses the c5.i1_2.p and c5.i1_2.r keys, and a.a_2.E builds the replacement modifier.
    val height = b().a(null, c5.i1_2.p) as i5.u_2?
    if ((if (height != null) height.a else wrapDimension) is n5.e_2 &&
        childList.any { ((it as a5.i_2).b().a(null, c5.i1_2.r) as i5.u_2?)?.a is n5.d_2 }
    ) {
        c(a.a_2.E(b()))
    }
}

/**
 * Loops until index is strictly between v and u, or both v and index are 0. The loop never changes
 * index, so it ends only when M and j move v and u. Each pass calls applier.j() only when y(v)
 * holds.
 */
fun e1.k.seekAndApply(applier: b1.b_2, index: Int) {
    while (true) {
        val parent = v
        if (index > parent && index < u || parent == 0 && index == 0) {
            return
        }
        M()
        if (y(v)) {
            applier.j()
        }
        j()
    }
}

/**
 * Writes surrounding text and selection into extras for input methods. API 30 and above delegate
 * to b4.b_2.i. Below that, the text is capped at 2048 chars around the selection, and a selection
 * longer than 1024 chars is cut out of it.
 */
fun EditorInfo.setSurroundingText(text: CharSequence) {
    val sdkInt = Build.VERSION.SDK_INT
    if (sdkInt >= 30) {
        b4.b_2.i(this, text)
        return
    }
    if (sdkInt >= 30) {
        b4.b_2.i(this, text)
        return
    }
    // The initial selection may be given backwards (start after end), so the smaller value becomes
    // selStart.
    val selStart = if (initialSelStart > initialSelEnd) initialSelEnd else initialSelStart
    val selEnd = if (initialSelStart <= initialSelEnd) initialSelEnd else initialSelStart
    val textLength = text.length
    // An unset selection (negative) or one past the end of the text writes null text with a zero
    // selection instead of throwing later in subSequence.
    if (selStart < 0 || selEnd > textLength) {
        putSurroundingText(null, 0, 0)
        return
    }
    // Masking with 0xfff keeps the input class and variation bits and drops the flag bits, so a
    // password field with extra flags still matches.
    val inputVariation = inputType and 0xfff
    // Don't expose surrounding text for password inputs.
    if (inputVariation == 129 || inputVariation == 225 || inputVariation == 18) {
        putSurroundingText(null, 0, 0)
        return
    }
    // Text of 2048 chars or fewer is passed whole, with the selection offsets unchanged.
    if (textLength <= 2048) {
        putSurroundingText(text, selStart, selEnd)
        return
    }
    // Example: text 5000, selection 3000..3010. selLength is 10, so 10 is kept. After-selection
    // length is 1990 and availableLength is 2038. Up to 1630 (80%) is reserved before the
    // selection, which leaves 408 after. The slice is 1370..3418, with the selection at offsets
    // 1630..1640.
    val selLength = selEnd - selStart
    // A selection longer than half the limit is left out.
    val selLengthInSurroundingText = if (selLength > 1024) 0 else selLength
    val lengthAfterSelection = text.length - selEnd
    val availableLength = 2048 - selLengthInSurroundingText
    // At most 80% of the budget is reserved for the text before the selection. When fewer
    // characters come before it, the unused part goes to the text after.
    var afterLength = minOf(lengthAfterSelection, availableLength - minOf(selStart, (availableLength * 0.8).toInt()))
    var beforeLength = minOf(selStart, availableLength - afterLength)
    var surroundingStart = selStart - beforeLength
    // If there is a surrogate pair at either end, drop it.
    if (Character.isLowSurrogate(text[surroundingStart])) {
        // Starting on a low surrogate would split a pair, so one char moves out of the before
        // part.
        surroundingStart++
        beforeLength--
    }
    // The last char kept after the selection is dropped when it is a high surrogate, so the slice
    // never ends halfway through a pair.
    if (Character.isHighSurrogate(text[selEnd + afterLength - 1])) {
        afterLength--
    }
    // When the selection was cut out, selLengthInSurroundingText is 0, so head and end fall at the
    // same offset where the two remaining parts are joined.
    val selEndInSurroundingText = beforeLength + selLengthInSurroundingText
    val surroundingLength = selEndInSurroundingText + afterLength
    // A selection that was dropped is replaced by joining the before part and the after part;
    // otherwise one contiguous slice is taken.
    putSurroundingText(
        if (selLengthInSurroundingText != selLength) {
            TextUtils.concat(
                text.subSequence(surroundingStart, surroundingStart + beforeLength),
                text.subSequence(selEnd, afterLength + selEnd),
            )
        } else {
            text.subSequence(surroundingStart, surroundingLength + surroundingStart)
        },
        beforeLength,
        selEndInSurroundingText,
    )
}

/**
 * On API 35 and above, l4.a_2.b is called as well. The extras flag is written on every level, so
 * readers that only check extras still see it.
 */
fun EditorInfo.setStylusHandwritingEnabled(stylusHandwritingEnabled: Boolean) {
    if (Build.VERSION.SDK_INT >= 35) {
        l4.a_2.b(this, stylusHandwritingEnabled)
    }

    // extras may be null on a fresh EditorInfo, so a Bundle is created before the first put.
    if (extras == null) {
        extras = Bundle()
    }
    extras.putBoolean(
        "androidx.core.view.inputmethod.EditorInfoCompat.STYLUS_HANDWRITING_ENABLED",
        stylusHandwritingEnabled,
    )
}

/**
 * Writes the three extras that setSurroundingText produces: text, selection head and selection
 * end. Passing null text with 0, 0 marks surrounding text as unavailable.
 */
fun EditorInfo.putSurroundingText(
    text: CharSequence?,
    selStart: Int,
    selEnd: Int,
) {
    if (extras == null) {
        extras = Bundle()
    }
    // Non-null text is copied into a SpannableStringBuilder, so the stored value keeps spans but
    // does not follow later edits to the caller's text.
    extras.putCharSequence(
        "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT",
        text?.let { SpannableStringBuilder(it) },
    )
    extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selStart)
    extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEnd)
}

/**
 * Both halves stay in place and are not swapped. Example: high 3, low 5 becomes high = bits of
 * 3.0f (0x40400000) and low = bits of 5.0f (0x40A00000).
 */
fun Long.swapFloatHalves(): Long {
    // Each 32-bit integer half is converted to a float and its bits stored in the same half.
    val highHalf = java.lang.Float.floatToRawIntBits((this shr 32).toInt().toFloat()).toLong()
    // The low half is masked after widening, because a negative float's bits would sign-extend
    // into the high 32 bits and damage the high half.
    return (java.lang.Float.floatToRawIntBits((this and 0xffffffffL).toInt().toFloat()).toLong() and 0xffffffffL) or (highHalf shl 32)
}

/**
 * Replaces each child with the transform's result in place. Because recursion follows the mapped
 * node rather than the original, containers created by the transform are also visited.
 */
fun a5.k.mapChildren(transform: a5.q_2) {
    b.forEachIndexed { index, child ->
        val mapped = transform.invoke(child as a5.i_2) as a5.i_2
        // Writing by index during forEachIndexed keeps the list size the same, so the iteration
        // stays valid.
        b[index] = mapped
        // Only a5.k results are descended into; leaf results end that branch.
        if (mapped is a5.k) {
            mapped.mapChildren(transform)
        }
    }
}

/**
 * Strings of up to 127 chars pass unchanged; a 200-char string keeps chars 0..126.
 */
fun truncateLabel(this_: String): String = if (this_.length <= 127) this_ else this_.substring(0, 127)

/**
 * Walks the children in order and merges the maps returned by nested containers. Lists under the
 * same key are concatenated, and the LinkedHashMap keeps keys in the order they first appear.
 */
fun a5.k.groupChildListsByKey(): LinkedHashMap<String, MutableList<Any?>> {
    val map = LinkedHashMap<String, MutableList<Any?>>()
    for (child in b) {
        val props = (child as a5.i_2).b()
        // Only children whose props match c5.p1_2.e are split by folding with c5.i1_2.n; others
        // get a pair of no tag and the unchanged props.
        val split = if (props.c(c5.p1_2.e)) {
            props.a(u8.k(null, a5.l_2.a), c5.i1_2.n) as u8.k
        } else {
            u8.k(null, props)
        }
        val tag = split.d as b5.b_2?
        val untaggedProps = split.e as a5.n_2
        // A key counts only when the tag's value is a b5.e_2; any other tag value is treated as no
        // key.
        val explicitKey = tag?.a
        val keyed = if (explicitKey is b5.e_2) {
            u8.k(explicitKey, untaggedProps)
        } else {
            u8.k(null, untaggedProps)
        }
        val keyAction = keyed.d as b5.e_2?
        val keyedProps = keyed.e as a5.n_2
        // Recursion goes depth-first, so keys from earlier subtrees come before keys from later
        // ones in the result.
        if (child is a5.k) {
            val nestedKeyMap = child.groupChildListsByKey()
            for ((subtreeKey, subtreeList) in nestedKeyMap) {
                map.getOrPut(subtreeKey) { ArrayList() }.addAll(subtreeList)
            }
        }
    }
    return map
}

/**
 * Always throws. pos must be a valid index into the receiver, because reading this[pos] for the
 * message otherwise throws StringIndexOutOfBoundsException instead.
 */
fun String.throwUnexpectedChar(
    pos: Int,
    expected: String,
) {
    // Example: "12a".throwUnexpectedChar(2, "digit") gives "Expected digit at index 2, but was
    // 'a'".
    throw IllegalArgumentException("Expected $expected at index $pos, but was '${this[pos]}'")
}

/**
 * Builds a vertical list from its arguments and forwards them to a.a_2.c. Bit 2 of defaults
 * replaces state, bit 4 replaces contentPadding with zero padding, and 0x10 replaces
 * verticalArrangement. Whenever the default path runs, alignment, fling, overscroll and
 * userScrollEnabled = true are also supplied.
 */
fun RouteHeaderComposable(
    modifier: r1.o_2,
    state: d0.z_2,
    contentPadding: b0.y1_2?,
    verticalArrangement: b0.m_2?,
    horizontalAlignment: r1.e_2?,
    flingBehavior: x.n0_2?,
    userScrollEnabled: Boolean,
    overscrollEffect: v.i_2?,
    content: i9.c_2,
    composer: b1.n0_2,
    changed: Int,
    defaults: Int,
) {
    composer.d0(53695811)
    // Each parameter owns a 3-bit slot of dirty. Slot 0 (modifier) gets 4 when composer.f reports
    // true and 2 otherwise, and a slot already filled in changed is kept without asking.
    var dirty = if ((changed and 6) == 0) (if (composer.f(modifier)) 4 else 2) or changed else changed
    var currentState = state
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if ((defaults and 2) == 0 && composer.f(state)) 32 else 16)
    }
    // A defaulted padding slot is marked 0x180 outright, because the caller's value is replaced
    // and is not compared.
    val paddingDefault = defaults and 4
    var currentPadding = contentPadding
    if (paddingDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(contentPadding)) 256 else 128)
    }
    // Slot 3 is forced to 0xc00, and the slots for alignment, fling, user-scroll and overscroll
    // are filled with fixed patterns in the lines below; only content is still checked through
    // composer.h.
    var arrangementDirty = dirty or 0xc00
    var currentArrangement = verticalArrangement
    if ((changed and 0x6000) == 0) {
        arrangementDirty = arrangementDirty or
            (if ((defaults and 0x10) == 0 && composer.f(verticalArrangement)) 16384 else 8192)
    }
    var alignmentDirty = 0x30000 or arrangementDirty
    if ((0x180000 and changed) == 0) {
        alignmentDirty = 0xb0000 or arrangementDirty
    }
    var contentDirty = 0xc00000 or alignmentDirty
    if ((0x6000000 and changed) == 0) {
        contentDirty = 0x2c00000 or alignmentDirty
    }
    if ((0x30000000 and changed) == 0) {
        contentDirty = contentDirty or (if (composer.h(content)) 536870912 else 268435456)
    }
    var currentFling: x.n0_2?
    var currentOverscroll: v.i_2?
    var currentAlignment: r1.e_2?
    var currentUserScroll = userScrollEnabled
    // The second argument is false only when bit 0 is clear and every slot sampled by 0x12492493
    // has its 2-valued bit set, which matches the pattern 0x12492492. In that case the else branch
    // keeps the caller's values.
    if (composer.S(contentDirty and 1, (0x12492493 and contentDirty) != 306783378)) {
        composer.X()
        val finalDirty: Int
        // When bit 0 of changed is set and composer.B() is false, the caller's values are kept and
        // only the slots for defaulted state and arrangement are cleared.
        if ((changed and 1) != 0 && !composer.B()) {
            composer.V()
            if ((defaults and 2) != 0) {
                contentDirty = contentDirty and 0x70.inv()
            }
            currentAlignment = horizontalAlignment
            currentFling = flingBehavior
            finalDirty = (if ((defaults and 0x10) != 0) contentDirty and 0xe000.inv() else contentDirty) and 0xf1c7ffff.toInt()
            currentOverscroll = overscrollEffect
        } else {
            // Default path: every defaulted parameter is replaced, and its dirty slot is cleared
            // so the callee does not treat the stored value as the caller's.
            if ((defaults and 2) != 0) {
                currentState = d0.b0_2.a(composer)
                contentDirty = contentDirty and 0x70.inv()
            }
            if (paddingDefault != 0) {
                val zero = 0f
                currentPadding = b0.y1_2(zero, zero, zero, zero)
            }
            if ((defaults and 0x10) != 0) {
                currentArrangement = b0.n_2.b
                contentDirty = contentDirty and 0xe000.inv()
            }
            // Alignment, fling and overscroll get defaults on this path even when the caller
            // supplied them.
            currentAlignment = r1.b_2.p
            val decaySpec = s.a1_2.a(composer)
            val decayChanged = composer.f(decaySpec)
            // The fling object is rebuilt only when the decay spec changed or the slot is still
            // empty, so it stays the same object across recompositions.
            var rememberedFling = composer.P()
            if (decayChanged || rememberedFling === b1.n_2.a) {
                rememberedFling = x.j_2(decaySpec)
                composer.m0(rememberedFling)
            }
            val fling = rememberedFling as x.j_2
            currentOverscroll = v.o1_2.a(composer)
            currentFling = fling
            finalDirty = contentDirty and 0xf1c7ffff.toInt()
            currentUserScroll = true
        }
        composer.q()
        // The two int arguments repack finalDirty's slots into the order the callee reads, with
        // fixed bits for arguments passed as constants such as true and the two nulls.
        a.a_2.c(
            modifier, currentState, currentPadding, true, currentFling, currentUserScroll, currentOverscroll,
            currentAlignment, currentArrangement, null, null, content, composer,
            (finalDirty shl 12 and 0x70000000) or
                ((finalDirty and 0xe) or 0x6000 or (finalDirty and 0x70) or (finalDirty and 0x380) or
                    (finalDirty and 0x1c00) or (finalDirty shr 3 and 0x380000)),
            (finalDirty shr 12 and 0xe) or (finalDirty shr 18 and 0x1c00),
            6400,
        )
    } else {
        // Skip path: the caller's arguments are carried into the restart object unchanged.
        composer.V()
        currentOverscroll = overscrollEffect
        currentAlignment = horizontalAlignment
        currentFling = flingBehavior
    }
    // The scope gets a d0.b_2 holding the resolved arguments plus the original changed and
    // defaults, so a rerun starts from the same inputs.
    val scope = composer.t()
    if (scope != null) {
        scope.d = d0.b_2(
            modifier, currentState, currentPadding, currentArrangement, currentAlignment, currentFling,
            currentUserScroll, currentOverscroll, content, changed, defaults,
        )
    }
}

/**
 * Horizontal counterpart of RouteHeaderComposable, forwarding to a.a_2.c with false and its own
 * alignment and arrangement positions. It has no defaults mask: only content is checked, and the
 * other slots are fixed by 0x2cb0c16.
 */
fun TopBarComposable(
    modifier: r1.o_2,
    state: d0.z_2,
    contentPadding: b0.y1_2?,
    horizontalArrangement: b0.k?,
    verticalAlignment: r1.f_2?,
    flingBehavior: x.n0_2?,
    userScrollEnabled: Boolean,
    overscrollEffect: v.i_2?,
    content: i9.c_2,
    composer: b1.n0_2,
    changed: Int,
) {
    composer.d0(-1884325601)
    // Content's slot at bits 28-29 gets 536870912 when composer.h reports true and 268435456
    // otherwise; every other slot comes from changed or from the constant.
    val dirty = changed or 0x2cb0c16 or (if (composer.h(content)) 536870912 else 268435456)
    val currentOverscroll: v.i_2?
    val currentAlignment: r1.f_2?
    val currentModifier: r1.o_2
    val currentState: d0.z_2
    val currentFling: x.n0_2?
    var currentUserScroll = userScrollEnabled
    if (composer.S(dirty and 1, (0x12492493 and dirty) != 306783378)) {
        composer.X()
        val finalDirty: Int
        // The caller's modifier, state, alignment, fling and overscroll are used only on this
        // branch; the else branch replaces all of them and sets userScroll to true.
        if ((changed and 1) != 0 && !composer.B()) {
            composer.V()
            currentState = state
            currentAlignment = verticalAlignment
            currentFling = flingBehavior
            currentOverscroll = overscrollEffect
            finalDirty = dirty and 0xf1c7ff8f.toInt()
            currentModifier = modifier
        } else {
            currentState = d0.b0_2.a(composer)
            currentAlignment = r1.b_2.m
            val decaySpec = s.a1_2.a(composer)
            val decayChanged = composer.f(decaySpec)
            var rememberedFling = composer.P()
            if (decayChanged || rememberedFling === b1.n_2.a) {
                rememberedFling = x.j_2(decaySpec)
                composer.m0(rememberedFling)
            }
            val fling = rememberedFling as x.j_2
            currentOverscroll = v.o1_2.a(composer)
            val modifierCompanion = r1.l_2.a
            finalDirty = dirty and 0xf1c7ff8f.toInt()
            currentModifier = modifierCompanion
            currentFling = fling
            currentUserScroll = true
        }
        composer.q()
        // contentPadding and horizontalArrangement are passed through as received on both
        // branches.
        a.a_2.c(
            currentModifier, currentState, contentPadding, false, currentFling, currentUserScroll, currentOverscroll,
            null, null, currentAlignment, horizontalArrangement, content, composer, 1600902,
            0x1b0 or (finalDirty shr 18 and 0x1c00), 1792,
        )
    } else {
        composer.V()
        currentModifier = modifier
        currentState = state
        currentAlignment = verticalAlignment
        currentFling = flingBehavior
        currentOverscroll = overscrollEffect
    }
    val scope = composer.t()
    if (scope != null) {
        scope.d = TopBarRestart(
            currentModifier, currentState, contentPadding, horizontalArrangement, currentAlignment, currentFling,
            currentUserScroll, currentOverscroll, content, changed,
        )
    }
}

/**
 * Emits one node made by the remembered i5.r_2.d factory, sets the modifier, alignment and
 * i5.a_2(0) values on it, and then runs content. Bit 1 of defaults replaces the modifier with
 * a5.l_2.a.
 */
fun AppWidgetBox(
    modifier: a5.n_2,
    contentAlignment: Int,
    content: l1.g_2,
    composer: b1.n0_2,
    changed: Int,
    defaults: Int,
) {
    var currentModifier = modifier
    composer.d0(-1208072102)
    val modifierDefault = defaults and 1
    // The body is skipped only when the masked flags equal 1170 and composer.E() is true;
    // otherwise the node is emitted again.
    if ((((if (modifierDefault != 0) changed or 6 else (if (composer.f(modifier)) 4 else 2) or changed) or 0x30 or
            (if (composer.d(contentAlignment)) 256 else 128)) and 0x493) == 1170 && composer.E()
    ) {
        composer.V()
    } else {
        if (modifierDefault != 0) {
            currentModifier = a5.l_2.a
        }
        composer.c0(1849434622)
        // The factory is stored on first composition and read back afterwards, so the same
        // reference is used every time.
        var rememberedFactory = composer.P()
        if (rememberedFactory === b1.n_2.a) {
            rememberedFactory = i5.r_2.d
            composer.m0(rememberedFactory)
        }
        val constructorRef = rememberedFactory as p9.e_2
        composer.p(false)
        val nodeFactory = constructorRef as i9.a_2
        composer.c0(-683746039)
        composer.c0(-548224868)
        // Requires composer.a_3 to be an a5.b_2; any other value ends in w() and a thrown
        // NullPointerException before any node is touched.
        if (composer.a_3 !is a5.b_2) {
            b1.u_2.w()
            throw NullPointerException()
        }
        composer.Z()
        // A new node is created through composer.k only when composer.S is set; otherwise
        // composer.p0 runs and the setters below update the existing node.
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        // The setters run in the same order on every composition: modifier, then alignment, then
        // the i5.q_2(0) value.
        b1.u_2.J(composer, d3.b0_2(28, 0.toByte()), currentModifier)
        val alignment = i5.b_2(contentAlignment)
        b1.u_2.J(composer, d3.b0_2(29, 0.toByte()), alignment)
        val columnMarker = i5.a_2(0)
        b1.u_2.J(composer, i5.q_2(0), columnMarker)
        // content receives i5.s_2.a as its receiver with the fixed flag value 54.
        content.invoke(i5.s_2.a, composer, 54)
        composer.p(true)
        composer.p(false)
        composer.p(false)
    }
    val scope = composer.t()
    if (scope != null) {
        // The restart record keeps the resolved modifier, so a rerun after a default does not
        // apply the default again from changed alone.
        scope.d = i5.f_2(currentModifier, contentAlignment, content, changed, defaults, 1)
    }
}

/**
 * Draws one row marker of a stop timeline: a 24-wide box of the given height with a connecting
 * line and a dot. The dot follows the first matching case: current stop (16, accent), visited (8,
 * filled), first stop (14, accent), last stop (14, lastStopColor), otherwise a 12 dot with the
 * highlight or default outline.
 */
fun StopTimelineItem(
    index: Int,
    count: Int,
    isCurrent: Boolean,
    isVisited: Boolean,
    isHighlighted: Boolean,
    lastStopColor: Long,
    highlightColor: Long,
    height: Int,
    composer: b1.n0_2,
    changed: Int,
) {
    composer.d0(1035485203)
    // Slots in order: index, count, isCurrent, isVisited, isHighlighted, lastStopColor,
    // highlightColor, height. Each slot takes the 4 pattern when composer reports a change and the
    // 2 pattern otherwise.
    var dirty = if ((changed and 6) == 0) (if (composer.d(index)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) dirty = dirty or (if (composer.d(count)) 32 else 16)
    if ((changed and 0x180) == 0) dirty = dirty or (if (composer.g(isCurrent)) 256 else 128)
    if ((changed and 0xc00) == 0) dirty = dirty or (if (composer.g(isVisited)) 2048 else 1024)
    if ((changed and 0x6000) == 0) dirty = dirty or (if (composer.g(isHighlighted)) 16384 else 8192)
    if ((0x30000 and changed) == 0) dirty = dirty or (if (composer.e(lastStopColor)) 131072 else 65536)
    if ((0x180000 and changed) == 0) dirty = dirty or (if (composer.e(highlightColor)) 1048576 else 524288)
    if ((changed and 0xc00000) == 0) dirty = dirty or (if (composer.d(height)) 8388608 else 4194304)
    // Skipped only when bit 0 is clear and every slot sampled by 0x492493 carries its 2-valued bit
    // (pattern 0x492492), meaning no argument was reported changed.
    if (composer.S(dirty and 1, (dirty and 0x492493) != 4793490)) {
        val colors = composer.j(Theme.LocalColors) as AppColors
        val modifierCompanion = r1.l_2.a
        // Width is fixed at 24 and height comes from the height argument as a float.
        val boxModifier = b0.i2_2.e(b0.i2_2.l(modifierCompanion, 24f), height.toFloat())
        val measurePolicy = b0.v_2.d(r1.b_2.h, false)
        val compositeKey = composer.T.hashCode()
        val localMap = composer.l()
        val materialized = r1.a_2.c(composer, boxModifier)
        val nodeConstructor = s2.g_2.b
        composer.f0()
        if (composer.S) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        b1.u_2.J(composer, s2.g_2.f, measurePolicy)
        b1.u_2.J(composer, s2.g_2.e, localMap)
        b1.u_2.J(composer, s2.g_2.g, compositeKey)
        b1.u_2.F(composer, s2.g_2.h)
        b1.u_2.J(composer, s2.g_2.d, materialized)
        val lineColor = y1.t_2.c(0.55f, Palette.timeline)
        val fillMaxSize = b0.i2_2.c
        // The line drawer depends only on index and count, so it is rebuilt only when slot 0 or
        // slot 1 holds the 4 pattern, or when nothing is stored yet. lineColor is built inside
        // from constants, so it does not need a key.
        val keysChanged = (if ((dirty and 0xe) == 4) 1 else 0) or (if ((dirty and 0x70) == 32) 1 else 0)
        var drawLine = composer.P()
        if (keysChanged != 0 || drawLine === b1.n_2.a) {
            drawLine = TimelineLineDrawer(index, count, lineColor)
            composer.m0(drawLine)
        }
        // The drawer fills the whole box, so the line covers the row's full height behind the dot.
        v.n_2.b(6, composer, drawLine as i9.c_2, fillMaxSize)
        val rectangle = y1.y_2.b
        // Current is checked before visited, so a stop that is both is drawn as current.
        if (isCurrent) {
            composer.b0(2009203492)
            val dotModifier = b0.i2_2.i(modifierCompanion, 16f)
            val circle = i0.e_2.a
            b0.v_2.a(v.n_2.g(v.n_2.e(v1.g_2.b(dotModifier, circle), colors.accent, rectangle), 2.5f, y1.t_2.c, circle), composer, 0)
            composer.p(false)
        } else if (isVisited) {
            composer.b0(2009207609)
            b0.v_2.a(v.n_2.e(v1.g_2.b(b0.i2_2.i(modifierCompanion, 8f), i0.e_2.a), Theme.visitedStopColor, rectangle), composer, 0)
            composer.p(false)
        } else if (index == 0) {
            composer.b0(2009210436)
            val dotModifier = b0.i2_2.i(modifierCompanion, 14f)
            val circle = i0.e_2.a
            b0.v_2.a(v.n_2.g(v.n_2.e(v1.g_2.b(dotModifier, circle), colors.accent, rectangle), 2.5f, y1.t_2.c, circle), composer, 0)
            composer.p(false)
        } else if (index == count - 1) {
            composer.b0(2009214717)
            val dotModifier = b0.i2_2.i(modifierCompanion, 14f)
            val circle = i0.e_2.a
            b0.v_2.a(v.n_2.g(v.n_2.e(v1.g_2.b(dotModifier, circle), lastStopColor, rectangle), 2.5f, y1.t_2.c, circle), composer, 0)
            composer.p(false)
        } else {
            // Only middle stops use isHighlighted; for the other cases the flag has no effect.
            composer.b0(2009218638)
            val dotModifier = b0.i2_2.i(modifierCompanion, 12f)
            val circle = i0.e_2.a
            b0.v_2.a(
                v.n_2.g(
                    v.n_2.e(v1.g_2.b(dotModifier, circle), y1.t_2.c, rectangle),
                    2.5f,
                    if (isHighlighted) highlightColor else Palette.stopFill,
                    circle,
                ),
                composer,
                0,
            )
            composer.p(false)
        }
        composer.p(true)
    } else {
        composer.V()
    }
    val scope = composer.t()
    if (scope != null) {
        // The restart record keeps all eight inputs plus changed.
        scope.d = StopTimelineItemRestart(index, count, isCurrent, isVisited, isHighlighted, lastStopColor, highlightColor, height, changed)
    }
}

/**
 * Builds one caption line from an optional camera-data credit and the fixed map credit, joined by
 * " · ", and draws it in the given color.
 */
fun RouteCamsCaption(data: RouteData, color: Long, composer: b1.n0_2, changed: Int) {
    composer.d0(109191158)
    // Only data and color are checked, in slots 0 and 1.
    val dirty = changed or (if (composer.h(data)) 4 else 2) or (if (composer.e(color)) 32 else 16)
    if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
        // The credit text is built from data.camsSrc before the checks below; an empty result or
        // an empty camera list drops it.
        var attribution: String? = r9.m_2.p1(data.camsSrc).toString()
        val length = attribution!!.length
        val noAttribution: String? = null
        // With no credit, only the map credit line remains in the array.
        if (length <= 0 || data.cams.isEmpty()) {
            attribution = null
        }
        // The trailing 62 and the three nulls are passed to v8.m_2.O0 as they stand; " · " is the
        // joiner.
        val caption = v8.m_2.O0(
            v8.k.f0(
                arrayOf(
                    if (attribution != null) "Dati telecamere: $attribution" else noAttribution,
                    "Cartina: \u00a9 OpenStreetMap",
                ),
            ),
            " \u00b7 ", null, null, null, 62,
        )
        val style = TextStyles.caption
        val fillWidth = b0.i2_2.c(r1.l_2.a, 1.0f)
        val horizontalPadding = 20f
        // Padding is 20 on both sides, 16 on top and 8 at the bottom; the color's flags move from
        // slot 1 into the slot the text call expects through shl 3.
        y0.d0_2.b(
            caption, b0.b_2.x(fillWidth, horizontalPadding, 16f, horizontalPadding, 8f), color, null, 0L, 0L, null, null,
            0L, 2, false, 2, 0, null, style, composer, dirty shl 3 and 0x380, 12607872, 110584,
        )
    } else {
        composer.V()
    }
    val scope = composer.t()
    if (scope != null) {
        scope.d = RouteCamsCaptionRestart(data, color, changed)
    }
}

/**
 * Renders the route's stop list as a full column: system-bar setup, a header with a close action,
 * a row with an optional line badge and title texts, a divider, and the stop list filling the
 * remaining height. It skips only when no input was reported changed, and stores a restart record
 * either way.
 */
fun RouteDetailsSection(
    data: RouteData,
    ui: DriveUiState,
    isUrban: Boolean,
    times: ArrayList<*>,
    timesSource: String,
    estimatedTimes: Boolean,
    onClose: i9.a_2,
    composer: b1.n0_2,
    changed: Int,
) {
    composer.d0(-1198052273)
    // Slots in order: data, ui, isUrban, times, timesSource, estimatedTimes, onClose.
    var dirty = if ((changed and 6) == 0) (if (composer.h(data)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) dirty = dirty or (if (composer.h(ui)) 32 else 16)
    if ((changed and 0x180) == 0) dirty = dirty or (if (composer.g(isUrban)) 256 else 128)
    if ((changed and 0xc00) == 0) dirty = dirty or (if (composer.h(times)) 2048 else 1024)
    if ((changed and 0x6000) == 0) dirty = dirty or (if (composer.f(timesSource)) 16384 else 8192)
    if ((0x30000 and changed) == 0) dirty = dirty or (if (composer.g(estimatedTimes)) 131072 else 65536)
    if ((0x180000 and changed) == 0) dirty = dirty or (if (composer.h(onClose)) 1048576 else 524288)
    // 599186 is 0x92492, the pattern where every sampled slot carries its 2-valued bit and bit 0
    // is clear.
    if (composer.S(dirty and 1, (0x92493 and dirty) != 599186)) {
        val colors = composer.j(Theme.LocalColors) as AppColors
        val dark = colors.dark
        // The system-bars action is rebuilt when the theme's dark flag or ui changes.
        val backKeysChanged = composer.g(dark) or composer.h(ui)
        var systemBarsAction = composer.P()
        val empty = b1.n_2.a
        if (backKeysChanged || systemBarsAction === empty) {
            systemBarsAction = SystemBarsAction(dark, ui, 1)
            composer.m0(systemBarsAction)
        }
        SheetChrome.SystemBarsEffect(0L, systemBarsAction as i9.a_2, composer, 0, 1)
        // Times count as estimated when some stop has a time and they aren't purely official.
        val hasEstimatedTimes = times.isNotEmpty() && times.any { (it as String?) != null } &&
            data.stops.size > 2 && (timesSource != "official" || estimatedTimes)
        // The counts and colors are computed once and shared by the header texts and the list
        // content below.
        val stopCount = data.stops.size
        val titleColor = if (dark) colors.textPrimary else Palette.textPrimary
        val subtitleColor = if (dark) colors.textSecondary else Palette.textSecondary
        val fillMaxSize = b0.i2_2.c
        val background = if (dark) colors.background else Palette.background
        val rectangle = y1.y_2.b
        val backgroundModifier = v.n_2.e(fillMaxSize, background, rectangle)
        val rememberedSource = composer.P()
        // The interaction source is read from the slot, or obtained from t0.h_2.j when the slot is
        // empty.
        val interactionSource = (if (rememberedSource === empty) t0.h_2.j(composer) else rememberedSource) as z.k
        var consumeClick = composer.P()
        // The click handler a5.g_2(9) is created on first composition and reused, so the clickable
        // modifier keeps the same handler object.
        if (consumeClick === empty) {
            consumeClick = a5.g_2(9)
            composer.m0(consumeClick)
        }
        val clickableModifier = v.n_2.i(backgroundModifier, interactionSource, null, null, null, consumeClick as i9.a_2, 28)
        val topArrangement = b0.n_2.b
        val startAlignment = r1.b_2.p
        val columnPolicy = b0.e0_2.a(topArrangement, startAlignment, composer, 0)
        val columnKey = composer.T.hashCode()
        val columnLocalMap = composer.l()
        val columnMaterialized = r1.a_2.c(composer, clickableModifier)
        val nodeConstructor = s2.g_2.b
        // Column node: policy, local map, composite key, resume point and modifier are set in this
        // fixed order; the row and text column below repeat it.
        composer.f0()
        if (composer.S) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        val setMeasurePolicy = s2.g_2.f
        b1.u_2.J(composer, setMeasurePolicy, columnPolicy)
        val setLocalMap = s2.g_2.e
        b1.u_2.J(composer, setLocalMap, columnLocalMap)
        val setCompositeKey = s2.g_2.g
        b1.u_2.J(composer, setCompositeKey, columnKey)
        val setResumePoint = s2.g_2.h
        b1.u_2.F(composer, setResumePoint)
        val setModifier = s2.g_2.d
        b1.u_2.J(composer, setModifier, columnMaterialized)
        // onClose's flags move from bits 18-20 into the header's slot 1 through shr 15 and 0x70.
        SheetChrome.SheetHeader("Fermate e orari", onClose, null, "Chiudi fermate e orari", composer, (dirty shr 15 and 0x70) or 0xc06, 4)
        var line = data.line
        // When r9.m_2.W0(line) holds, data.ref replaces the line for the badge and subtitle
        // checks.
        if (r9.m_2.W0(line)) {
            line = data.ref
        }
        val modifierCompanion = r1.l_2.a
        val rowModifier = b0.b_2.v(b0.i2_2.c(modifierCompanion, 1.0f), 20f, 16f)
        val centerVertically = r1.b_2.n
        val rowPolicy = b0.b2_2.a(b0.n_2.a, centerVertically, composer, 48)
        val rowKey = composer.T.hashCode()
        val rowLocalMap = composer.l()
        val rowMaterialized = r1.a_2.c(composer, rowModifier)
        composer.f0()
        if (composer.S) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        b1.u_2.J(composer, setMeasurePolicy, rowPolicy)
        b1.u_2.J(composer, setLocalMap, rowLocalMap)
        t0.h_2.l(rowKey, composer, setCompositeKey, composer, setResumePoint)
        b1.u_2.J(composer, setModifier, rowMaterialized)
        // No badge is drawn for "TRASF" or when W0 still holds after the fallback; the empty group
        // keeps the group structure the same on both branches.
        if (!r9.m_2.W0(line) && line != "TRASF") {
            composer.b0(1737005527)
            LineBadges.LineBadge(line, null, if (isUrban) LineBadgeStyle.Urban else LineBadgeStyle.Arriva, null, composer, 0, 10)
            b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, 12f))
            composer.p(false)
        } else {
            composer.b0(1737149677)
            composer.p(false)
        }
        val weight = 1.0f.toDouble()
        if (!(weight > 0.0)) {
            c0.a_2.a("invalid weight; must be greater than zero")
        }
        // Weight 1.0 with true lets the title column take the row's leftover width after the badge
        // and spacer.
        val weightModifier = b0.r1_2(1.0f, true)
        val textColumnPolicy = b0.e0_2.a(topArrangement, startAlignment, composer, 0)
        val textColumnKey = composer.T.hashCode()
        val textColumnLocalMap = composer.l()
        val textColumnMaterialized = r1.a_2.c(composer, weightModifier)
        composer.f0()
        if (composer.S) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        b1.u_2.J(composer, setMeasurePolicy, textColumnPolicy)
        b1.u_2.J(composer, setLocalMap, textColumnLocalMap)
        t0.h_2.l(textColumnKey, composer, setCompositeKey, composer, setResumePoint)
        b1.u_2.J(composer, setModifier, textColumnMaterialized)
        val title = data.title
        // The title falls back to data.lineName when W0 holds for data.title.
        HeaderTexts.Title(TitleFormatter.format(if (r9.m_2.W0(title)) data.lineName else title), TextStyles.title, titleColor, null, null, composer, 48, 24)
        if (stopCount > 0) {
            composer.b0(-1624430337)
            // Direction text comes from matching data.direction against "R" through r9.t_2.J0.
            val direction = if (r9.t_2.J0(data.direction, "R", false)) "Ritorno" else "Andata"
            // Exactly one stop gives "1 fermata"; any other count goes through t0.h_2.e with "
            // fermate".
            val stopsLabel = if (stopCount == 1) "1 fermata" else t0.h_2.e(stopCount, " fermate")
            // For "TRASF" the subtitle is a fixed text; otherwise direction, stop count and, when
            // times are estimated, "orari stimati" are joined with " · ".
            y0.d0_2.b(
                if (line == "TRASF") {
                    "Partenza \u2192 arrivo"
                } else {
                    v8.m_2.O0(
                        v8.k.f0(arrayOf(direction, stopsLabel, if (hasEstimatedTimes) "orari stimati" else null)),
                        " \u00b7 ", null, null, null, 62,
                    )
                },
                null, subtitleColor, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.caption, composer, 0,
                12607872, 110586,
            )
            composer.p(false)
        } else {
            composer.b0(-1623995965)
            composer.p(false)
        }
        val stale = data.stale
        val asOf = data.asOf
        // The update label is rebuilt only when stale or asOf change, or when nothing is stored
        // yet.
        val updateKeysChanged = composer.g(stale) or composer.f(asOf)
        var rememberedUpdate = composer.P()
        if (updateKeysChanged || rememberedUpdate === empty) {
            val staleNow = data.stale
            val asOfNow = data.asOf
            // The current time is read only when the label is rebuilt, so the shown text does not
            // change just because time passes.
            rememberedUpdate = UpdateLabels.formatUpdatedAt(System.currentTimeMillis(), asOfNow, staleNow)
            composer.m0(rememberedUpdate)
        }
        val updatedText = rememberedUpdate as String
        // An empty label adds no text; a group is still opened on both branches so the structure
        // matches.
        if (updatedText.length > 0) {
            composer.b0(-1623843135)
            y0.d0_2.b(
                updatedText, null, subtitleColor, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.caption,
                composer, 0, 12607872, 110586,
            )
        } else {
            composer.b0(-1623748957)
        }
        composer.p(false)
        composer.p(true)
        composer.p(true)
        b0.v_2.a(
            v.n_2.e(b0.i2_2.e(b0.i2_2.c(modifierCompanion, 1.0f), 1f), if (dark) colors.divider else Palette.divider, rectangle),
            composer,
            0,
        )
        // A fresh list state is obtained for the list below.
        val listState = d0.b0_2.a(composer)
        if (!(weight > 0.0)) {
            c0.a_2.a("invalid weight; must be greater than zero")
        }
        val listModifier = Scrollbars.verticalScrollbar(b0.i2_2.c(b0.r1_2(1.0f, true), 1.0f), listState, 14)
        // The list content is rebuilt when any of these inputs change: data, ui, stopCount,
        // titleColor, subtitleColor or times.
        val contentKeysChanged = composer.h(data) or composer.h(ui) or composer.d(stopCount) or
            composer.e(titleColor) or composer.e(subtitleColor) or composer.h(times)
        var listContent = composer.P()
        if (contentKeysChanged || listContent === empty) {
            val stopList = StopListContent(data, ui, stopCount, titleColor, subtitleColor, times)
            composer.m0(stopList)
            listContent = stopList
        }
        // defaults 508 (0x1FC) marks state, padding, arrangement and the later parameters as
        // defaulted, so the false passed for userScrollEnabled is replaced by true on the default
        // path.
        RouteHeaderComposable(listModifier, listState, null, null, null, null, false, null, listContent as i9.c_2, composer, 0, 508)
        composer.p(true)
    } else {
        composer.V()
    }
    val scope = composer.t()
    // The restart record keeps all seven inputs plus changed.
    if (scope != null) {
        scope.d = RouteDetailsSectionRestart(data, ui, isUrban, times, timesSource, estimatedTimes, onClose, changed)
    }
}

/**
 * Shows the active route either inline through RouteDetailsSection or as a sheet over a scrim.
 * With no route, it only stores a restart record and returns. Stop times are chosen for the return
 * or outbound trip and cached by route, trip and variant. Each exit stores its own
 * RouteScreenRestart, tagged 0, 1 or 2.
 */
fun RouteScreen(
    ui: DriveUiState,
    vm: DriveViewModel,
    cabin: CabinSettings,
    showAsSheet: Boolean,
    onClose: i9.a_2,
    onEnd: i9.a_2,
    composer: b1.n0_2,
    changed: Int,
) {
    val activeRoute = ui.activeRoute
    composer.d0(-423959259)
    val dirty = changed or (if (composer.h(ui)) 4 else 2) or (if (composer.h(vm)) 32 else 16)
    // Only ui and vm are checked; 74770 is 0x12412, the pattern where both slots carry their
    // 2-valued bit.
    if (composer.S(dirty and 1, (0x12413 and dirty) != 74770)) {
        val route = activeRoute.route
        var tripId = activeRoute.returnTripId
        // The early return happens before any group is opened, so nothing is emitted for a missing
        // route.
        if (route == null) {
            val scope = composer.t()
            if (scope != null) {
                scope.d = RouteScreenRestart(ui, vm, cabin, showAsSheet, onClose, onEnd, changed, 0)
            }
            return
        }
        ScreenEffects.Setup(composer, 0)
        val colors = composer.j(Theme.LocalColors) as AppColors
        val dark = colors.dark
        val view = composer.j(t2.m0_2.f) as View
        val isUrban = UrbanClassifier.isUrban(route)
        // The return trip's data is used only when it exists.
        val useReturnTrip = r9.t_2.J0(route.direction, "R", false) && !r9.m_2.W0(tripId)
        // Any route that does not qualify as a return trip falls back to the outbound trip id,
        // even when a return id exists.
        if (!useReturnTrip) {
            tripId = activeRoute.outboundTripId
        }
        // The variant follows the same choice as the trip id, so times always use a matching pair.
        val variant = if (useReturnTrip) activeRoute.returnVariant else activeRoute.outboundVariant
        // StopTimes.compute runs again only when route, trip id or variant change.
        val timesKeysChanged = composer.f(route) or composer.f(tripId) or composer.f(variant)
        var rememberedTimes = composer.P()
        val empty = b1.n_2.a
        if (timesKeysChanged || rememberedTimes === empty) {
            rememberedTimes = StopTimes.compute(route, tripId, variant)
            composer.m0(rememberedTimes)
        }
        val stopTimes = rememberedTimes as StopTimesResult
        val times = stopTimes.times
        val timesSource = stopTimes.source
        // Inline mode hands off entirely and returns after storing restart tag 1.
        if (!showAsSheet) {
            composer.b0(1329661875)
            // ui's slot moves from bits 0-2 to bits 3-5 through shl 3 and 0x70, which is ui's slot
            // in RouteDetailsSection; 0x180000 fills onClose's slot.
            RouteDetailsSection(route, ui, isUrban, times, timesSource, stopTimes.estimated, onClose, composer, (dirty shl 3 and 0x70) or 0x180000)
            composer.p(false)
            val scope = composer.t()
            if (scope != null) {
                scope.d = RouteScreenRestart(ui, vm, cabin, showAsSheet, onClose, onEnd, changed, 1)
            }
            return
        }
        composer.b0(1329732989)
        composer.p(false)
        // Same estimated-times rule as RouteDetailsSection, applied to this route's times.
        val hasEstimatedTimes = times.isNotEmpty() && times.any { (it as String?) != null } &&
            route.stops.size > 2 && (timesSource != "official" || stopTimes.estimated)
        val stopCount = route.stops.size
        val titleColor = if (dark) colors.textPrimary else Palette.textPrimary
        val subtitleColor = if (dark) colors.textSecondary else Palette.textSecondary
        val listState = d0.b0_2.a(composer)
        // The scroll effect is rebuilt when the list state or ui changes and is started through
        // b1.u_2.f with u8.a0_2.a.
        val effectKeysChanged = composer.f(listState) or composer.h(ui)
        var scrollEffect = composer.P()
        if (effectKeysChanged || scrollEffect === empty) {
            scrollEffect = ListScrollEffect(listState, ui, null, 22)
            composer.m0(scrollEffect)
        }
        b1.u_2.f(composer, scrollEffect as i9.e_2, u8.a0_2.a)
        // The scrim covers the whole screen, and its click handler is onClose.
        val scrimModifier = v.n_2.e(b0.i2_2.c, colors.scrim, y1.y_2.b)
        val rememberedScrimSource = composer.P()
        val dismissModifier = v.n_2.i(
            scrimModifier,
            (if (rememberedScrimSource === empty) t0.h_2.j(composer) else rememberedScrimSource) as z.k,
            null, null, null, onClose, 28,
        )
        // Box node for the scrim, built in the same policy, map, key, resume-point and modifier
        // order as the other nodes.
        val boxPolicy = b0.v_2.d(r1.b_2.d, false)
        val boxKey = composer.T.hashCode()
        val boxLocalMap = composer.l()
        val boxMaterialized = r1.a_2.c(composer, dismissModifier)
        val nodeConstructor = s2.g_2.b
        composer.f0()
        if (composer.S) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        b1.u_2.J(composer, s2.g_2.f, boxPolicy)
        b1.u_2.J(composer, s2.g_2.e, boxLocalMap)
        b1.u_2.J(composer, s2.g_2.g, boxKey)
        b1.u_2.F(composer, s2.g_2.h)
        b1.u_2.J(composer, s2.g_2.d, boxMaterialized)
        val boxScope = b0.a0_2.a
        val bottomCenter = r1.b_2.k
        // The sheet is placed at bottom center of the box, fills the width, and gets 0.85 through
        // b0.i2_2.a.
        val sheetBase = b0.i2_2.a(b0.i2_2.c(boxScope.a(r1.l_2.a, bottomCenter), 1.0f), 0.85f)
        val rememberedSheetSource = composer.P()
        val sheetSource = (if (rememberedSheetSource === empty) t0.h_2.j(composer) else rememberedSheetSource) as z.k
        var consumeClick = composer.P()
        if (consumeClick === empty) {
            consumeClick = a5.g_2(9)
            composer.m0(consumeClick)
        }
        val sheetModifier = v.n_2.i(sheetBase, sheetSource, null, null, null, consumeClick as i9.a_2, 28)
        val corner = Dimens.sheetCornerRadius
        // Dark theme passes colors.surface and 0f, light passes y1.t_2.c and 24f; the sheet's
        // content lambda is keyed by 795916836 and captures everything the sheet draws.
        y0.z_2.a(
            sheetModifier,
            i0.e_2.b(corner, corner),
            if (dark) colors.surface else y1.t_2.c,
            if (dark) 0f else 24f,
            null,
            l1.l_2.d(
                795916836,
                RouteSheetContent(
                    subtitleColor, dark, colors, listState, route, ui, stopCount, view, vm, titleColor, times, isUrban,
                    onClose, hasEstimatedTimes, onEnd,
                ),
                composer,
            ),
            composer,
            88,
        )
        composer.p(true)
    } else {
        composer.V()
    }
    // Normal exit: stores restart tag 2 when there is a scope.
    val scope = composer.t() ?: return
    scope.d = RouteScreenRestart(ui, vm, cabin, showAsSheet, onClose, onEnd, changed, 2)
}

/**
 * Emits one node from the remembered m5.e_2.d factory wrapped in a5.o_2(0, …), then sets text,
 * modifier, style and maxLines on it. Bit 2 of defaults replaces the modifier with a5.l_2.a.
 */
fun SearchFieldComposable(
    text: String,
    modifier: a5.n_2,
    style: m5.f_2,
    maxLines: Int,
    composer: b1.n0_2,
    changed: Int,
    defaults: Int,
) {
    var currentModifier = modifier
    composer.d0(-192911377)
    val dirty = if ((changed and 6) == 0) (if (composer.f(text)) 4 else 2) or changed else changed
    // maxLines gets no slot, so it alone never prevents a skip.
    val modifierDefault = defaults and 2
    if ((((if (modifierDefault != 0) dirty or 0x30 else dirty or (if (composer.f(modifier)) 32 else 16)) or
            (if (composer.f(style)) 256 else 128)) and 0x493) == 1170 && composer.E()
    ) {
        composer.V()
    } else {
        composer.X()
        // The caller's modifier is kept when bit 0 of changed is set and composer.B() is false;
        // the default applies only otherwise.
        if ((changed and 1) != 0 && !composer.B()) {
            composer.V()
        } else if (modifierDefault != 0) {
            currentModifier = a5.l_2.a
        }
        composer.q()
        composer.c0(1849434622)
        var rememberedFactory = composer.P()
        if (rememberedFactory === b1.n_2.a) {
            rememberedFactory = m5.e_2.d
            composer.m0(rememberedFactory)
        }
        val constructorRef = rememberedFactory as p9.e_2
        composer.p(false)
        val nodeFactory = constructorRef as i9.a_2
        composer.c0(-1115894518)
        composer.c0(1886828752)
        if (composer.a_3 !is a5.b_2) {
            b1.u_2.w()
            throw NullPointerException()
        }
        composer.Z()
        // Same a5.b_2 guard as AppWidgetBox, then a new node only when composer.S is set.
        if (composer.S) {
            composer.k(a5.o_2(0, nodeFactory))
        } else {
            composer.p0()
        }
        b1.u_2.J(composer, i5.q_2(5), text)
        b1.u_2.J(composer, i5.q_2(6), currentModifier)
        b1.u_2.J(composer, i5.q_2(7), style)
        val setMaxLines = i5.q_2(8)
        // maxLines is stored and applied only for a new node or when it differs from the stored
        // value, so an unchanged value is not written again.
        if (composer.S || composer.P() != maxLines) {
            composer.m0(maxLines)
            composer.b(maxLines, setMaxLines)
        }
        composer.p(true)
        composer.p(false)
        composer.p(false)
    }
    // The restart record keeps the resolved modifier and the original flags.
    val scope = composer.t()
    if (scope != null) {
        scope.d = m5.d_2(text, currentModifier, style, maxLines, changed, defaults)
    }
}

/**
 * Matcher.find(int) resets the matcher before searching, so earlier state is ignored, and a
 * negative or too-large from throws IndexOutOfBoundsException. No match gives null.
 */
fun Matcher.findNextMatch(from: Int, input: CharSequence): r9.h_2? {
    if (!find(from)) {
        return null
    }
    return r9.h_2(this, input)
}

/**
 * Example: 3 gives "?,?,?", with a comma only between entries; 0 or a negative count appends
 * nothing.
 */
fun appendPlaceholders(numPlaceholders: Int, stringBuilder: StringBuilder) {
    for (i in 0 until numPlaceholders) {
        stringBuilder.append("?")
        if (i < numPlaceholders - 1) {
            stringBuilder.append(",")
        }
    }
}

/**
 * Valid range is 0 until size; with size 5, index 4 passes and 5 throws.
 */
fun checkIndexInBounds(index: Int, size: Int) {
    if (index < 0 || index >= size) {
        throw IndexOutOfBoundsException("index: $index, size: $size")
    }
}

/**
 * Inclusive upper end: with size 5, index 5 passes, for insert-at-end use, and 6 throws.
 */
fun checkIndexInclusive(index: Int, size: Int) {
    if (index < 0 || index > size) {
        throw IndexOutOfBoundsException("index: $index, size: $size")
    }
}

/**
 * Bounds are checked before order, so (-1, -2, 5) throws IndexOutOfBoundsException, not
 * IllegalArgumentException.
 */
fun checkRangeBounds(fromIndex: Int, toIndex: Int, size: Int) {
    if (fromIndex < 0 || toIndex > size) {
        throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
    }
    // fromIndex equal to toIndex is allowed and describes an empty range.
    if (fromIndex > toIndex) {
        throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
    }
}

/**
 * With a null receiver nothing happens. With no cause, an exception from close propagates. With a
 * cause, the close exception is attached to it as suppressed, so the original failure stays the
 * one reported.
 */
fun Closeable?.closeWithSuppressed(cause: Throwable?) {
    when {
        this == null -> return
        cause == null -> close()
        else ->
            try {
                close()
            } catch (closeException: Throwable) {
                // The close failure is not rethrown here; the caller is expected to rethrow cause.
                cause.addSuppressed(closeException)
            }
    }
}

/**
 * All four edges are inclusive: for a = 0, b = 0, c = 10, d = 5, the point (10, 5) is inside.
 */
fun x1.c_2.containsPoint(
    x: Float,
    y: Float,
): Boolean {
    return (a <= x && c >= x) &&
        (b <= y && d >= y)
}

/**
 * Only end > size is rejected; end equal to size passes.
 */
fun checkEndIndex(end: Int, size: Int) {
    if (end > size) throw IndexOutOfBoundsException(
        "toIndex ($end) is greater than size ($size)."
    )
}

/**
 * Wraps the given array in a b9.b_2.
 */
fun enumEntries(entries: Array<Enum<*>>): b9.b_2 {
    return b9.b_2(entries)
}

/**
 * Builds a readable form of the bytes: backslash and quotes are escaped, named control chars
 * become their short escapes, printable ASCII from space to tilde is copied, and anything else
 * becomes a backslash with three octal digits.
 */
fun escapeBytes(input: androidx.glance.appwidget.protobuf.i_2): String {
    val builder = StringBuilder(input.size())
    for (i in 0 until input.size()) {
        // The byte is widened to Int, so bytes of 0x80 and above come in as negative numbers and
        // fall through to the octal branch.
        when (val byte = input.b(i).toInt()) {
            '\\'.code -> builder.append("\\\\")
            '\"'.code -> builder.append("\\\"")
            '\''.code -> builder.append("\\\'")
            '\n'.code -> builder.append("\\n")
            '\r'.code -> builder.append("\\r")
            '\t'.code -> builder.append("\\t")
            11 -> builder.append("\\v") // '\v'
            8 -> builder.append("\\b") // '\b'
            12 -> builder.append("\\f") // '\f'
            7 -> builder.append("\\a") // '\a'
            else -> {
                // The range space..tilde is 32..126, so DEL (127) is octal-escaped as well.
                if (byte >= ' '.code && byte <= '~'.code) {
                    builder.append(byte.toChar())
                } else {
                    // Octal escape of the byte.
                    builder.append('\\')
                    // The masks keep only the low 8 bits of a sign-extended value. Example: -56
                    // (0xC8) gives digits 3, 1, 0, so "\310"; byte 1 gives "\001".
                    builder.append(('0'.code + byte.ushr(6).and(3)).toChar())
                    builder.append(('0'.code + byte.ushr(3).and(7)).toChar())
                    builder.append(('0'.code + (byte and 7)).toChar())
                }
            }
        }
    }
    return builder.toString()
}

/**
 * Returns a constraints value whose minimum width is 0 and whose maximum is picked here; the
 * maximum height from p3.a_2.g is kept.
 */
fun computeMaxWidthConstraint(
    constraints: Long,
    softWrap: Boolean,
    overflow: Int,
    maxIntrinsicWidth: Float,
): Long {
    // Int.MAX_VALUE is used when softWrap is off and overflow is not 2, 4 or 5, or when
    // p3.a_2.d(constraints) is false; otherwise p3.a_2.h supplies the limit.
    val maxWidth = if (!softWrap && overflow != 2 && overflow != 4 && overflow != 5 || !p3.a_2.d(constraints)) {
        Int.MAX_VALUE
    } else {
        p3.a_2.h(constraints)
    }
    // When p3.a_2.j(constraints) differs from the chosen maximum, the rounded intrinsic width is
    // passed through a.a_2.u with those two values; when they are equal, the maximum is used as
    // is.
    val adjustedMaxWidth = if (p3.a_2.j(constraints) != maxWidth) {
        a.a_2.u(j0.s0_2.m(maxIntrinsicWidth), p3.a_2.j(constraints), maxWidth)
    } else {
        maxWidth
    }
    return r7.f_2.u(0, adjustedMaxWidth, 0, p3.a_2.g(constraints))
}

/**
 * Writes two bytes per value byte into destination, starting at destinationOffset and going from
 * the higher-order byte to the lower. Example: startIndex 0 and endIndex 8 cover all eight bytes
 * (indices 7 down to 0) and fill 16 slots.
 */
fun Long.writeLongBytes(destination: ByteArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    // Byte index 7 is the most significant (shift 56), so startIndex counts from the top of the
    // value.
    var byteIndex = 7 - startIndex
    val lastByteIndex = 8 - endIndex
    var offset = destinationOffset
    // When endIndex is not greater than startIndex, this test fails and nothing is written.
    if (lastByteIndex <= byteIndex) {
        while (true) {
            // shl 3 turns the byte index into a bit shift: index 7 gives 56.
            val nextValueByte = (this shr (byteIndex shl 3) and 0xffL).toInt()
            // Each table entry is split into two output bytes, its upper 8 bits first.
            val nextHex = r9.d_2.a[nextValueByte]
            destination[offset] = (nextHex shr 8).toByte() // higher order byte
            destination[offset + 1] = nextHex.toByte()     // lower order byte
            offset += 2
            if (byteIndex == lastByteIndex) {
                return
            }
            byteIndex--
        }
    }
}

/**
 * Built once, then served from _check; the path is added with the fill, alpha 1.0 and flag value
 * 14336.
 */
fun getRoundedCheckIcon(): f2.f_2 {
    val cached = _check
    if (cached != null) {
        return cached
    }
    // The builder gets the name "Rounded.Check" and a 24 by 24 size and viewport.
    val builder = f2.e_2("Rounded.Check", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
    val defaultFillType = f2.i0_2.a
    val fill = y1.p0_2(y1.t_2.b)
    val path = f2.g_2(0, false)
    path.l(9.0f, 16.17f)
    path.j(5.53f, 12.7f)
    path.f(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
    path.f(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
    path.k(4.18f, 4.18f)
    path.f(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
    path.j(20.29f, 7.71f)
    path.f(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f)
    path.f(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
    path.j(9.0f, 16.17f)
    path.d()
    // The builder's b() finishes the icon, and the result is stored in _check in also, so later
    // calls skip the path work.
    f2.e_2.a(builder, path.a_3, fill, null, 1.0f, 0, 2, 14336)
    return builder.b().also {
        _check = it
    }
}

/**
 * Same caching pattern as getRoundedCheckIcon, using _List; this builder passes true where the
 * check icon passes false.
 */
fun getAutoMirroredListIcon(): f2.f_2 {
    val cached = _List
    if (cached != null) {
        return cached
    }
    // The builder gets the name "AutoMirrored.Rounded.List" and a 24 by 24 size and viewport.
    val builder = f2.e_2("AutoMirrored.Rounded.List", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96)
    val defaultFillType = f2.i0_2.a
    val fill = y1.p0_2(y1.t_2.b)
    val path = t0.h_2.d(4.0f, 13.0f)
    path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
    path.n(-0.45f, -1.0f, -1.0f, -1.0f)
    path.n(-1.0f, 0.45f, -1.0f, 1.0f)
    path.n(0.45f, 1.0f, 1.0f, 1.0f)
    path.d()
    path.l(4.0f, 17.0f)
    path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
    path.n(-0.45f, -1.0f, -1.0f, -1.0f)
    path.n(-1.0f, 0.45f, -1.0f, 1.0f)
    path.n(0.45f, 1.0f, 1.0f, 1.0f)
    path.d()
    path.l(4.0f, 9.0f)
    path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
    path.n(-0.45f, -1.0f, -1.0f, -1.0f)
    path.n(-1.0f, 0.45f, -1.0f, 1.0f)
    path.n(0.45f, 1.0f, 1.0f, 1.0f)
    path.d()
    path.l(8.0f, 13.0f)
    path.i(12.0f)
    path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
    path.n(-0.45f, -1.0f, -1.0f, -1.0f)
    path.j(8.0f, 11.0f)
    path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
    path.n(0.45f, 1.0f, 1.0f, 1.0f)
    path.d()
    path.l(8.0f, 17.0f)
    path.i(12.0f)
    path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
    path.n(-0.45f, -1.0f, -1.0f, -1.0f)
    path.j(8.0f, 15.0f)
    path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
    path.n(0.45f, 1.0f, 1.0f, 1.0f)
    path.d()
    path.l(7.0f, 8.0f)
    path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
    path.i(12.0f)
    path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
    path.n(-0.45f, -1.0f, -1.0f, -1.0f)
    path.j(8.0f, 7.0f)
    path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
    path.d()
    path.l(4.0f, 13.0f)
    path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
    path.n(-0.45f, -1.0f, -1.0f, -1.0f)
    path.n(-1.0f, 0.45f, -1.0f, 1.0f)
    path.n(0.45f, 1.0f, 1.0f, 1.0f)
    path.d()
    path.l(4.0f, 17.0f)
    path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
    path.n(-0.45f, -1.0f, -1.0f, -1.0f)
    path.n(-1.0f, 0.45f, -1.0f, 1.0f)
    path.n(0.45f, 1.0f, 1.0f, 1.0f)
    path.d()
    path.l(4.0f, 9.0f)
    path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
    path.n(-0.45f, -1.0f, -1.0f, -1.0f)
    path.n(-1.0f, 0.45f, -1.0f, 1.0f)
    path.n(0.45f, 1.0f, 1.0f, 1.0f)
    path.d()
    path.l(8.0f, 13.0f)
    path.i(12.0f)
    path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
    path.n(-0.45f, -1.0f, -1.0f, -1.0f)
    path.j(8.0f, 11.0f)
    path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
    path.n(0.45f, 1.0f, 1.0f, 1.0f)
    path.d()
    path.l(8.0f, 17.0f)
    path.i(12.0f)
    path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
    path.n(-0.45f, -1.0f, -1.0f, -1.0f)
    path.j(8.0f, 15.0f)
    path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
    path.n(0.45f, 1.0f, 1.0f, 1.0f)
    path.d()
    path.l(7.0f, 8.0f)
    path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
    path.i(12.0f)
    path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
    path.n(-0.45f, -1.0f, -1.0f, -1.0f)
    path.j(8.0f, 7.0f)
    path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
    path.d()
    // The path and fill are added to the builder, then b() finishes the icon, which is cached in
    // _List.
    f2.e_2.a(builder, path.a_3, fill, null, 1.0f, 0, 2, 14336)
    return builder.b().also {
        _List = it
    }
}

/**
 * Reads key from bundle and returns the result only if it is a g.a_2. A missing key, or a value of
 * another type, gives null.
 */
@Suppress("DEPRECATION")
fun getParcelableCompat(
    key: String,
    bundle: Bundle,
): Any? {
    // API 34 and above go through e4.c_2.a; older levels use the deprecated untyped getter, which
    // is why the deprecation warning is suppressed.
    if (Build.VERSION.SDK_INT >= 34) {
        return e4.c_2.a(key, bundle)
    }
    val expectedClass = g.a_2::class.java
    val parcelable = bundle.getParcelable<Parcelable>(key)
    // isInstance is false for null, so a missing entry also ends up as null.
    if (expectedClass.isInstance(parcelable)) {
        return parcelable
    }
    return null
}

/**
 * InvocationTargetException means the called method itself failed, so its cause is thrown again: a
 * RuntimeException as is, anything else wrapped in a new RuntimeException. Every other exception
 * is only logged at verbose level under "Trace", naming the receiver string.
 */
fun String.logReflectionError(e: Exception) {
    if (e is InvocationTargetException) {
        val cause = e.cause
        if (cause is RuntimeException) {
            throw cause
        }
        throw RuntimeException(cause)
    }
    Log.v("Trace", "Unable to call $this via reflection", e)
}

/**
 * Returns the 5-bit field starting at startBit; for 0x2E0 and startBit 5, 736 shr 5 is 23, and 23
 * and 31 is 23.
 */
fun Int.extractBits(startBit: Int) = (this shr startBit) and 0x1F

/**
 * API 29 and above use n6.a_2.c(). Below that, the hidden TRACE_TAG_APP constant and the
 * isTagEnabled method are looked up once through reflection and reused on later calls.
 */
fun isTraceTagEnabled(): Boolean {
    if (Build.VERSION.SDK_INT >= 29) {
        return n6.a_2.c()
    }
    try {
        // The lookup runs while the method handle is null, so a failed lookup is tried again on
        // the next call.
        if (isTagEnabledMethod == null) {
            traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
            isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
        }
        return isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
    } catch (e: Exception) {
        "isTagEnabled".logReflectionError(e)
        // Reflection failures that are not raised by the invoked method itself end here as false.
        return false
    }
}

/**
 * The TRACE_TAG_APP value read by isTraceTagEnabled; it stays 0 until the first reflective lookup
 * sets it.
 */
@JvmField
var traceTagApp: Long = 0L

/**
 * Cached handle for isTagEnabled, filled on the first reflective call below API 29.
 */
@JvmField
var isTagEnabledMethod: Method? = null

@JvmField
var sectionMethod: Method? = null

@JvmField
var sectionEndMethod: Method? = null

@Volatile
@JvmField
var cachedTraceState: u8.k? = null

/**
 * Cache filled by getAutoMirroredListIcon on its first call and returned afterwards.
 */
@JvmField
var _List: f2.f_2? = null

/**
 * Cache filled by getRoundedCheckIcon on its first call and returned afterwards.
 */
@JvmField
var _check: f2.f_2? = null
