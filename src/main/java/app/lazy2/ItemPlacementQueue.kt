/*
 * Keeps MeasuredItems by key across measure passes, and in applyPlacements reconciles them with
 * the newly measured entries. It resets each entry's children, marks every tracked key for
 * disposal and then unmarks the keys still measured. Leading items are placed before the start and
 * trailing items after it, using a running size offset. Those lists are then merged into entries,
 * and every per-pass list is cleared so the next call starts empty. keyToItem and keysToDispose
 * are scanned directly through their slot metadata, in groups of eight.
 */
package app.lazy2

import app.iteminfo.ItemInfoProvider
import app.layout.LayoutElement
import app.lazy.MeasureParams
import app.lazy.MeasuredItem
import app.util.CommonUtils
import query.spec.ModifierHandle
import util.collections.ObjectMap
import util.collections.ObjectSet
import util.lists.ArrayUtil
import util.lists.ListUtils
import util.lists.SortUtils

/**
 * Tracks [MeasuredItem]s by key between measure passes and places the pending items
 * that are no longer part of the measured entries.
 */
internal class ItemPlacementQueue
{
    // Items carried between passes by key; applyPlacements removes the keys measured in the
    // current pass.
    private val keyToItem = ObjectMap<Any, MeasuredItem>()
    // Scratch set for one pass: it is filled with every tracked key, reduced by the measured keys
    // and emptied at the end of applyPlacements.
    private val keysToDispose = ObjectSet<Any>()
    // Provider from the previous call; startPending and endPending are sorted with this older
    // provider.
    private var currentTarget: ItemInfoProvider? = null
    private val startPending = mutableListOf<MeasuredItem>()
    private val endPending = mutableListOf<MeasuredItem>()
    // Placed before the first entry, then reversed and prepended to entries.
    private val leadingItems = mutableListOf<MeasuredItem>()
    // Placed after the last entry, then appended to entries.
    private val trailingItems = mutableListOf<MeasuredItem>()
    private val pendingRemovals = mutableListOf<Any?>()

    val reservedSize: Long
        get() {
            val reservedRemovals = pendingRemovals

            var removalPlaced = reservedRemovals.size > 0

            if (removalPlaced) {
                CommonUtils.requireNull(reservedRemovals[0])
                throw NullPointerException()
            }

            return 0L
        }

    /**
     * Resets the children of [entries], marks the keys that are no longer measured for
     * disposal, places the pending items and merges [leadingItems] and [trailingItems]
     * into [entries].
     */
    fun applyPlacements(
        contentOffset: Int,
        scrollDelta: Int,
        entries: ArrayList<MeasuredItem>,
        itemsByKey: ItemInfoProvider,
        params: MeasureParams,
        reverseLayout: Boolean,
        canScrollForward: Boolean,
        firstVisibleIndex: Int,
        lastVisibleIndex: Int,
    ) {
        // The old provider is captured before it is replaced, because the pending lists below are
        // ordered by it.
        val prevTarget = currentTarget
        currentTarget = itemsByKey
        entries.forEach { entry ->
            entry.children.forEach { node ->
                (node as LayoutElement).resetPending()
            }
        }

        // With no tracked items there is nothing to reconcile, so entries come back with only
        // their children reset.
        if (keyToItem.isEmpty()) {
            clearKeys()
            return
        }

        ListUtils.last(entries)

        // True when the layout is reversed or forward scrolling is not possible; only then are the
        // pending lists placed and items scheduled.
        val usePageScroll = reverseLayout || !canScrollForward

        // Every known key is marked first; keys still present in entries are unmarked below.
        val keys = keyToItem.keys
        val keyMetadata = keyToItem.metadata
        // The last group scanned is metadata.size - 2; when metadata has fewer than two words this
        // is negative and the scan is skipped.
        val lastKeyGroup = keyMetadata.size - 2
        if (lastKeyGroup >= 0) {
            var group = 0
            while (true) {
                var slots = keyMetadata[group]
                // A group is skipped only when each of its eight bytes has the high bit set and
                // the lowest bit clear; such bytes never pass the < 128 test below, which picks
                // out taken slots.
                if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                    // Gives 8 for groups before the last and 7 for the last. With lastKeyGroup =
                    // 2, group 1 gives inv(-1) = 0, so 8 - 0. Group 2 gives inv(0) = -1, whose top
                    // bit makes it 8 - 1.
                    val slotCount = 8 - ((group - lastKeyGroup).inv() ushr 31)
                    for (slot in 0 until slotCount) {
                        if ((slots and 0xFFL) < 128L) {
                            // The slot index is group * 8 + slot; for example, group 1 slot 3 is
                            // key 11.
                            keysToDispose.add(keys[(group shl 3) + slot])
                        }
                        // Moves the next slot's byte into the low eight bits.
                        slots = slots shr 8
                    }
                    if (slotCount != 8) {
                        break
                    }
                }
                if (group == lastKeyGroup) {
                    break
                }
                group++
            }
        }

        entries.forEach {
                entry ->
            keysToDispose.remove(entry.key)

            entry.children.forEach { node ->
                (node as LayoutElement).resetPending()
            }

            // After removal, keyToItem holds only unmeasured items; requireNull throws
            // ClassCastException if remove returns an item.
            CommonUtils.requireNull(keyToItem.remove(entry.key))
        }

        // One-element running offset shared with pruneAndIncrement; it is zeroed between groups so
        // that each group stacks from zero.
        val movingAway = IntArray(1)

        if (usePageScroll && prevTarget != null) {
            if (startPending.isNotEmpty()) {
                if (startPending.size > 1) {
                    SortUtils.sort(startPending, OrderingComparator(prevTarget, 2))
                }
                if (startPending.size > 0) {
                    val entry = startPending[0]
                    pruneAndIncrement(movingAway, entry)
                    CommonUtils.requireNull(keyToItem[entry.key]!!)
                    entry.packedOffset(0)
                    throw NullPointerException()
                }
                ArrayUtil.fill(movingAway, 0)
            }
            if (endPending.isNotEmpty()) {
                if (endPending.size > 1) {
                    SortUtils.sort(endPending, OrderingComparator(prevTarget, 0))
                }
                if (endPending.size > 0) {
                    val entry = endPending[0]
                    pruneAndIncrement(movingAway, entry)
                    CommonUtils.requireNull(keyToItem[entry.key]!!)
                    entry.packedOffset(0)
                    throw NullPointerException()
                }
                ArrayUtil.fill(movingAway, 0)
            }
        }

        val disposedKeys = keysToDispose.elements
        val disposedMetadata = keysToDispose.metadata
        val lastDisposedGroup = disposedMetadata.size - 2
        if (lastDisposedGroup >= 0) {
            var group = 0
            while (true) {
                var slots = disposedMetadata[group]
                if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                    val slotCount = 8 - ((group - lastDisposedGroup).inv() ushr 31)
                    for (slot in 0 until slotCount) {
                        if ((slots and 0xFFL) < 128L) {
                            // Looks up each key left marked, meaning it is tracked but was not
                            // measured in this pass.
                            CommonUtils.requireNull(keyToItem[disposedKeys[(group shl 3) + slot]])
                        }
                        slots = slots shr 8
                    }
                    if (slotCount != 8) {
                        break
                    }
                }
                if (group == lastDisposedGroup) {
                    break
                }
                group++
            }
        }

        if (leadingItems.isNotEmpty()) {
            if (leadingItems.size > 1) {
                SortUtils.sort(leadingItems, OrderingComparator(itemsByKey, 3))
            }

            var pivot = 0

            while (pivot < leadingItems.size) {
                val entry = leadingItems[pivot]

                val item = keyToItem[entry.key]!!

                CommonUtils.requireNull(item)

                val startOffset = pruneAndIncrement(movingAway, entry)

                // Leading items stack backwards from zero: sizes 40 then 60 give offsets -40 and
                // -100.
                var adjustedScroll = 0 - startOffset

                if (reverseLayout) {
                    val reference = ListUtils.first(entries)
                    val firstKey = reference.packedOffset(0)
                    // packedOffset holds two 32-bit halves: the low half is read when the
                    // reference entry is reversed, the high half otherwise. With rawOffset 200 and
                    // startOffset 40, the item lands at 160.
                    val rawOffset = if (reference.reverseLayout) firstKey and 0xFFFFFFFFL else firstKey shr 32
                    adjustedScroll = rawOffset.toInt() - startOffset
                }

                entry.place(
                    adjustedScroll,
                    minOffset = contentOffset,
                    maxOffset = scrollDelta,
                )

                if (usePageScroll) {
                    scheduleItem(entry, animate = true)
                    throw NullPointerException()
                }

                pivot++
            }

            ArrayUtil.fill(movingAway, 0)
        }

        if (trailingItems.isNotEmpty()) {
            if (trailingItems.size > 1) {
                SortUtils.sort(trailingItems, OrderingComparator(itemsByKey, 1))
            }

            var pivot = 0

            while (pivot < trailingItems.size) {
                val entry = trailingItems[pivot]
                val item = keyToItem[entry.key]!!
                CommonUtils.requireNull(item)
                val startOffset = pruneAndIncrement(movingAway, entry)

                // Each trailing item starts where the previous one ended: sizes 40 then 60 give
                // offsets 0 and 40.
                val adjustedScroll = startOffset + 0 - entry.size

                entry.place(
                    adjustedScroll,
                    minOffset = contentOffset,
                    maxOffset = scrollDelta,
                )

                if (usePageScroll) {
                    scheduleItem(entry, animate = true)
                    throw NullPointerException()
                }

                pivot++
            }
        }

        // Reversing puts the item placed furthest before the start first, so prepending keeps
        // entries in position order.
        leadingItems.reverse()
        entries.addAll(0, leadingItems)
        entries.addAll(trailingItems)

        // Per-pass state is cleared so the next call begins with empty lists and no marked keys.
        startPending.clear()
        endPending.clear()
        leadingItems.clear()
        trailingItems.clear()
        keysToDispose.clear()
    }

    /** Clears [keyToItem]. */
    fun clearKeys() {
        val table = keyToItem
        if (table.isNotEmpty()) {
            val values = table.values
            val metadata = table.metadata
            val lastGroup = metadata.size - 2

            if (lastGroup >= 0) {
                var group = 0

                while (true) {
                    var slots = metadata[group]

                    // table.clear is reached only after the scan finds null in every taken slot,
                    // because requireNull throws on a non-null value.
                    if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                        val slotCount = 8 - ((group - lastGroup).inv() ushr 31)

                        for (slot in 0 until slotCount) {
                            if ((0xFFL and slots) < 128L) {
                                CommonUtils.requireNull(values[(group shl 3) + slot])
                                throw NullPointerException()
                            }
                            slots = slots shr 8
                        }
                        if (slotCount != 8) {
                            break
                        }
                    }
                    if (group == lastGroup) {
                        break
                    }
                    group++
                }
            }

            table.clear()
        }
    }

    fun scheduleItem(item: MeasuredItem, animate: Boolean) {
        val key = item.key
        CommonUtils.requireNull(keyToItem[key]!!)
        throw NullPointerException()
    }

    private val changeObserver: ModifierHandle = ChangeListener(this)

    companion object {
        /** Adds the item's size to the running offset and returns it, clamped at zero. */
        fun pruneAndIncrement(offsets: IntArray, item: MeasuredItem): Int {
            // With offsets[0] = -30 and size 10, this stores -20 and returns 0; only the returned
            // value is clamped, not the stored one.
            offsets[0] += item.size

            return maxOf(0, offsets[0])
        }

    }
}
