package app.core

import android.content.Context

import com.mapbox.maps.StylePackLoadProgress
import com.mapbox.maps.StylePackLoadProgressCallback

import collections.EmptyItems

import graphics.ColorSpaceRef
import graphics.SolidColor

import base.ListHolder

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import offline.ProgressHandler

import threads.WorkerThreadFactory

import vector.VectorBuilder

/**
 * Multi-purpose callback: [kind] selects the behaviour and [payload] holds the object it works on.
 *
 * (The group's library branches, the callbacks of Play services binder calls, AppCompat menus,
 * Compose animation specs, layout node sets, velocity trackers, pointer batches, autofill and
 * collections, are left out: see README.)
 */
open class TaggedDelegate : StylePackLoadProgressCallback {

    @JvmField val kind: Int
    @JvmField val payload: Any?

    /** The payload, under the name the telemetry upload's gate reads it (the kind 3 preferences). */
    val target: Any? get() = payload

    constructor(kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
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
     * Same as addFilledPath, but with no fill and a stroke of width 2.
     */
    fun addStrokedPath(pathData: String) {
        val builder = payload as VectorBuilder
        val parser = ListHolder(6)
        parser.parsePath(pathData)
        val nodes = parser.items as ArrayList<*>?
        VectorBuilder.addPath(builder, nodes ?: EmptyItems, null, SolidColor(ColorSpaceRef.DEFAULT), 2.0f, 1, 1, 15446)
    }

    /**
     * Both the size and the viewport are 24 by 24.
     */
    constructor(name: String) {
        kind = 14
        val size = 24f
        payload = VectorBuilder(name, size, size, 24.0f, 24.0f, 0L, 0, false, 224)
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
}
