package app.core

import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.view.autofill.AutofillManager

import androidx.appcompat.widget.ActionMenuView

import animation.ArcSegment
import animation.FloatSpec
import animation.FloatSpring
import animation.VectorValue
import animation.VectorizedSpec

import base.ListHolder

import binder.BaseProxy

import client.FirstServiceClient
import client.FirstServiceProxy
import client.SecondServiceClient
import client.SecondServiceProxy

import collections.ArrayCopies
import collections.EmptyItems

import com.mapbox.maps.StylePackLoadProgress
import com.mapbox.maps.StylePackLoadProgressCallback

import composition.ManagedValuesStore
import composition.StoreHolder

import coordinates.PositionMapper

import diagnostics.RuntimeChecks

import checks.InternalErrors

import effects.BaseConfig
import effects.ConfiguredCalculator

import errors.RangeErrors

import graphics.ColorSpaceRef
import graphics.SolidColor

import java.util.Arrays
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import layout.DepthSortedSet
import layout.NodeComparators
import layout.TreeNode

import menu.MenuEntry
import menu.MenuModel
import menu.MenuModelCallback
import menu.NestedMenuInfo
import menu.NestedMenuPopup
import menu.PresenterCallback
import menu.SubMenuModel

import offline.ProgressHandler

import packing.VelocityPacking

import pointer.PointerChange
import pointer.PointerHistory
import pointer.PointerSample

import remote.ClientCall

import requests.ParcelOptions
import requests.ParcelRequest

import runnables.DelayedHoverAction

import sparse.LongList
import sparse.LongObjectMap

import specs.SpringVectorSpec

import support.PointerBatch
import support.ResultSink

import threads.WorkerThreadFactory

import tracking.AxisVelocityTracker
import tracking.PointerVelocityTracker

import units.ScaleInfo
import units.VelocityBits

import vector.VectorBuilder

import widget.IndexedStateListener
import widget.MenuHoverListener
import widget.OverflowPresenter
import widget.ToolbarMenuRelay

import work.JobRunner

/**
 * Multi-purpose callback: [kind] selects the behaviour and [payload] holds the object it works on.
 */
open class TaggedDelegate : ClientCall, IndexedStateListener, StylePackLoadProgressCallback,
    PresenterCallback, MenuModelCallback, MenuHoverListener, VectorizedSpec, StoreHolder {

    val kind: Int
    val payload: Any?

    constructor(kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
    }

    override fun isInfinite(): Boolean {
        payload as SpringVectorSpec
        return false
    }

    /**
     * Kind 1 requires a request and always writes the presence flag 1 before it. Other kinds write
     * 0 for null options or 1 followed by the options. The parcel is recycled even if transact
     * throws, in which case no result is set. Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is
     * used.
     */
    override fun accept(client: Any?, sink: Any?) {
        val resultSink = sink as ResultSink
        when (kind) {
            1 -> {
                val proxy: BaseProxy = (client as FirstServiceClient).getService() as FirstServiceProxy
                val request = payload as ParcelRequest
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(proxy.descriptor)
                parcel.writeInt(1)
                request.writeToParcel(parcel, 0)
                try {
                    proxy.remote.transact(1, parcel, null, 1)
                } finally {
                    parcel.recycle()
                }
                resultSink.setResult(null)
            }
            else -> {
                val proxy: BaseProxy = (client as SecondServiceClient).getService() as SecondServiceProxy
                val options = payload as ParcelOptions?
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(proxy.descriptor)
                if (options == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    options.writeToParcel(parcel, 0)
                }
                try {
                    proxy.remote.transact(1, parcel, null, 1)
                } finally {
                    parcel.recycle()
                }
                resultSink.setResult(null)
            }
        }
    }

    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        // Closing a submenu closes its root menu with close(false).
        if (menu is SubMenuModel) {
            menu.parentMenu.rootMenu().close(false)
        }
        val callback = (payload as OverflowPresenter).callback
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing)
        }
    }

    override fun durationNanos(initialValue: VectorValue, targetValue: VectorValue, initialVelocity: VectorValue): Long {
        return (payload as SpringVectorSpec).durationNanos(initialValue, targetValue, initialVelocity)
    }

    override fun valueAt(playTimeNanos: Long, initialValue: VectorValue, targetValue: VectorValue, initialVelocity: VectorValue): VectorValue {
        return (payload as SpringVectorSpec).valueAt(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    /**
     * All pending hover actions are cancelled first, even when the hovered menu is not found. The
     * action is posted with menu as its token, so onItemHoverExit can cancel it by menu. nextInfo
     * is the entry after the hovered one, or null when it is last.
     */
    override fun onItemHoverEnter(menu: MenuModel, item: MenuEntry) {
        val popup = payload as NestedMenuPopup
        val handler = popup.handler
        val noInfo: NestedMenuInfo? = null
        handler.removeCallbacksAndMessages(null)
        val infos = popup.infos
        val size = infos.size
        // find the info whose menu is the hovered one
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (infos[index] as NestedMenuInfo).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        index++
        val nextInfo = if (index < infos.size) infos[index] as NestedMenuInfo else noInfo
        handler.postAtTime(DelayedHoverAction(this, nextInfo, item, menu), menu, SystemClock.uptimeMillis() + 200L)
    }

    override fun onMenuModeChange(menu: MenuModel) {
        val relay = (payload as ActionMenuView).x
        if (relay != null) {
            relay.onMenuModeChange(menu)
        }
    }

    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        val presenter = payload as OverflowPresenter
        // The presenter's own menu is not treated as a submenu.
        if (menu === presenter.menu) {
            return false
        }
        (menu as SubMenuModel).menuItem
        val callback = presenter.callback
        if (callback != null) {
            return callback.onOpenSubMenu(menu)
        }
        return false
    }

    override fun onItemHoverExit(menu: MenuModel, item: MenuItem) {
        (payload as NestedMenuPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        val listener = (payload as ActionMenuView).C
        // Returns false when no listener is set.
        return listener != null && (listener as ToolbarMenuRelay).toolbar.itemClickListener.onItemClicked()
    }

    override fun onStateChanged(state: Int) {}

    override fun endVelocity(initialValue: VectorValue, targetValue: VectorValue, initialVelocity: VectorValue): VectorValue {
        return (payload as SpringVectorSpec).endVelocity(initialValue, targetValue, initialVelocity)
    }

    override fun velocityAt(playTimeNanos: Long, initialValue: VectorValue, targetValue: VectorValue, initialVelocity: VectorValue): VectorValue {
        return (payload as SpringVectorSpec).velocityAt(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    override fun onIndexSelected(index: Int) {}

    override fun onIndexProgress(index: Int, progress: Float) {}

    /**
     * Unattached nodes are reported before the add.
     */
    fun addNode(node: TreeNode) {
        if (!node.isAttached()) {
            InternalErrors.reportError("DepthSortedSet.add called on an unattached node")
        }
        (payload as DepthSortedSet).add(node)
    }

    fun calculateVelocity(maximumVelocity: Long): Long {
        val tracker = payload as PointerVelocityTracker
        // The negated comparison also rejects NaN components, since any comparison with NaN is
        // false.
        if (!(VelocityBits.xOf(maximumVelocity) > 0.0f) || !(VelocityBits.yOf(maximumVelocity) > 0.0f)) {
            InternalErrors.reportError("maximumVelocity should be a positive value. You specified=" + VelocityBits.asString(maximumVelocity))
        }
        return VelocityPacking.pack(
            (tracker.xTracker as AxisVelocityTracker).computeVelocity(VelocityBits.xOf(maximumVelocity)),
            (tracker.yTracker as AxisVelocityTracker).computeVelocity(VelocityBits.yOf(maximumVelocity))
        )
    }

    override fun run(progress: StylePackLoadProgress) {
        (payload as ProgressHandler).invoke(progress.completedResourceCount, progress.requiredResourceCount)
    }

    fun addFilledPath(pathData: String) {
        val builder = payload as VectorBuilder
        val parser = ListHolder(6)
        parser.parsePath(pathData)
        val nodes = parser.items as ArrayList<*>?
        VectorBuilder.addPath(builder, nodes ?: EmptyItems, SolidColor(ColorSpaceRef.DEFAULT), null, 0.0f, 0, 0, 16374)
    }

    /**
     * Kind 24 picks the spring for the given dimension. Kind 25 returns the same spring for any
     * index. Other kinds return the payload itself.
     */
    fun specAt(index: Int): FloatSpec {
        return when (kind) {
            24 -> (payload as Array<*>)[index] as FloatSpring
            25 -> payload as FloatSpring
            else -> payload as FloatSpec
        }
    }

    override fun toString(): String {
        return when (kind) {
            22 -> (payload as DepthSortedSet).toString()
            else -> super.toString()
        }
    }

    /**
     * Same as addFilledPath, but with no fill and a stroke of width 2.
     */
    fun addStrokedPath(pathData: String) {
        val builder = payload as VectorBuilder
        val parser = ListHolder(6)
        parser.parsePath(pathData)
        val nodes = parser.items as ArrayList<*>?
        VectorBuilder.addPath(builder, nodes ?: EmptyItems, null, SolidColor(ColorSpaceRef.DEFAULT), 2.0f, 1, 1, 15446)
    }

    fun notifyVisibilityChanged(view: View, virtualId: Int, isVisible: Boolean) {
        // AutofillManager.notifyViewVisibilityChanged exists from API 27, so older versions skip
        // the call.
        if (Build.VERSION.SDK_INT >= 27) {
            (payload as AutofillManager).notifyViewVisibilityChanged(view, virtualId, isVisible)
        }
    }

    /**
     * previous persists across calls and is keyed by pointer id. A pointer without history reports
     * its current uptime and position as the previous ones, with previousDown false.
     */
    fun buildPointerBatch(input: ListHolder, mapper: PositionMapper): PointerBatch {
        val previous = payload as LongObjectMap
        val samples = input.items as List<*>
        val changes = LongObjectMap(samples.size)
        val size = samples.size
        for (i in 0 until size) {
            val sample = samples[i] as PointerSample
            val id = sample.id
            val history = previous.get(id) as PointerHistory?
            val previousUptime: Long
            val previousPosition: Long
            val previousDown: Boolean
            if (history == null) {
                previousUptime = sample.uptime
                previousPosition = sample.position
                previousDown = false
            } else {
                previousUptime = history.uptime
                previousDown = history.down
                // History keeps screen coordinates and maps them with the current mapper, so the
                // previous position is relative to the current layout.
                previousPosition = mapper.screenToLocal(history.screenPosition)
            }
            val changeId = sample.id
            changes.put(
                changeId,
                PointerChange(
                    changeId, sample.uptime, sample.position, sample.down, sample.pressure,
                    previousUptime, previousPosition, previousDown, sample.toolType, sample.hovering,
                    sample.history, sample.scrollDelta, sample.rawPosition, sample.buttonState
                )
            )
            val down = sample.down
            // only pressed pointers are remembered for the next batch
            if (down) {
                previous.put(id, PointerHistory(sample.uptime, sample.screenPosition, down))
            } else {
                previous.remove(id)
            }
        }
        return PointerBatch(changes, input)
    }

    fun removeNode(node: TreeNode): Boolean {
        if (!node.isAttached()) {
            InternalErrors.reportError("DepthSortedSet.remove called on an unattached node")
        }
        return (payload as DepthSortedSet).remove(node)
    }

    /**
     * Both the size and the viewport are 24 by 24.
     */
    constructor(name: String) {
        kind = 14
        val size = 24f
        payload = VectorBuilder(name, size, size, 24.0f, 24.0f, 0L, 0, false, 224)
    }

    constructor(scale: ScaleInfo) {
        kind = 19
        payload = ConfiguredCalculator(BaseConfig.DEFAULT, scale)
    }

    /**
     * segmentCount is timePoints.size - 1, so values needs one row per time point. Code 0 gives
     * mode 3. Codes 1 and 2 are kept as the last direction. Code 3 flips the last direction, which
     * starts at 1, so codes [3,3,1,3] give modes 2,1,1,2. Codes 4 and 5 pass through. An unknown
     * code reuses the previous segment's mode.
     */
    constructor(arcModes: IntArray, timePoints: FloatArray, values: Array<FloatArray>) {
        kind = 23
        val segmentCount = timePoints.size - 1
        val segments = arrayOfNulls<Array<ArcSegment?>>(segmentCount)
        var lastMode = 1
        var mode = 1
        for (index in 0 until segmentCount) {
            when (arcModes[index]) {
                0 -> mode = 3
                1 -> {
                    lastMode = 1
                    mode = lastMode
                }
                2 -> {
                    lastMode = 2
                    mode = lastMode
                }
                3 -> {
                    // alternates between the two directions
                    lastMode = if (lastMode != 1) 1 else 2
                    mode = lastMode
                }
                4 -> mode = 4
                5 -> mode = 5
            }
            val startValues = values[index]
            val endValues = values[index + 1]
            val startTime = timePoints[index]
            val endTime = timePoints[index + 1]
            // Each row holds (x, y) pairs, one ArcSegment per pair, so 4 values give 2 segments.
            val pairCount = startValues.size / 2 + startValues.size % 2
            val row = arrayOfNulls<ArcSegment>(pairCount)
            for (pair in 0 until pairCount) {
                val offset = pair * 2
                row[pair] = ArcSegment(
                    mode, startTime, endTime,
                    startValues[offset], startValues[offset + 1],
                    endValues[offset], endValues[offset + 1]
                )
            }
            segments[index] = row
        }
        payload = segments
    }

    constructor(runner: JobRunner, list: ArrayList<*>) {
        kind = 4
        payload = runner
    }

    /**
     * The values are copied, so later changes to the caller's array do not reach the list. The
     * copy is inserted at the list's current size. Capacity grows to the larger of the required
     * size and 1.5 times the old size, so 8 becomes 12. A null array gives an empty list.
     */
    constructor(values: LongArray?) {
        kind = 16
        val list: LongList
        if (values != null) {
            val copy = Arrays.copyOf(values, values.size)
            list = LongList(copy.size)
            val index = list.size
            if (index < 0) {
                RangeErrors.indexOutOfBounds("")
            }
            if (copy.size != 0) {
                val required = copy.size + index
                val content = list.content
                if (content.size < required) {
                    // content.size * 3 / 2 uses integer division, so a capacity of 5 grows to 7
                    // unless more is required.
                    list.content = Arrays.copyOf(content, Math.max(required, content.size * 3 / 2))
                }
                val target = list.content
                val currentSize = list.size
                if (index != currentSize) {
                    ArrayCopies.copyRange(target, target, copy.size + index, index, currentSize)
                }
                ArrayCopies.copyRange(copy, target, index, 0, copy.size)
                list.size += copy.size
            }
        } else {
            list = LongList()
        }
        payload = list
    }

    /**
     * Kind 28 enters composition on construction unless the store is disposed. Unlisted kinds get
     * an empty LongObjectMap.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> payload = PointerVelocityTracker()
            18 -> payload = LinkedHashSet<Any?>()
            22 -> payload = DepthSortedSet(NodeComparators.DEFAULT)
            28 -> {
                val store = ManagedValuesStore()
                payload = store
                if (!store.disposed) {
                    if (store.inComposition) {
                        RuntimeChecks.fail("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
                    }
                    store.enterComposition()
                    store.inComposition = true
                }
            }
            else -> payload = LongObjectMap(null)
        }
    }

    /**
     * No core threads, no thread limit and a SynchronousQueue mean each task goes to an idle
     * thread or a new one. Threads idle for 60 seconds end.
     */
    constructor(threadFactory: WorkerThreadFactory) {
        kind = 15
        payload = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    constructor(context: Context) {
        kind = 3
        payload = context.getSharedPreferences("arriva_nl2", 0)
    }

    /**
     * With a threshold, each dimension gets its own spring (kind 24). Without one, a single spring
     * with threshold 0.01 serves every dimension (kind 25).
     */
    constructor(dampingRatio: Float, stiffness: Float, visibilityThreshold: VectorValue?) {
        kind = 27
        val springs = if (visibilityThreshold != null) {
            TaggedDelegate(visibilityThreshold, dampingRatio, stiffness)
        } else {
            TaggedDelegate(dampingRatio, stiffness)
        }
        payload = SpringVectorSpec(springs)
    }

    constructor(visibilityThreshold: VectorValue, dampingRatio: Float, stiffness: Float) {
        kind = 24
        val size = visibilityThreshold.size()
        val springs = arrayOfNulls<FloatSpring>(size)
        for (i in 0 until size) {
            springs[i] = FloatSpring(dampingRatio, stiffness, visibilityThreshold.get(i))
        }
        payload = springs
    }

    constructor(dampingRatio: Float, stiffness: Float) {
        kind = 25
        payload = FloatSpring(dampingRatio, stiffness, 0.01f)
    }
}
