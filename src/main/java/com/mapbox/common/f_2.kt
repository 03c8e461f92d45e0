/*
 * Runs one of two deferred actions chosen by d. Mode 0 passes the stored callback and flag to
 * LifecycleUtils.f. Mode 1 attaches or detaches a WindowMetricsState's delegate on its window. All
 * delegates on a window share one FrameMetricsAggregator, kept in the decor view's tag.
 * State.attachedAt records attachment, with 0 meaning detached.
 */
package com.mapbox.common

import android.os.Handler
import android.os.HandlerThread
import android.view.Window
import it.arriva.pilot.R
import metrics.FrameMetricsAggregator
import metrics.WindowMetricsState

// Either forwards a flag to a lifecycle callback or attaches/detaches frame metrics listening.
class f_2 : Runnable {
    /**
     * Set to 0 by the callback constructor and 1 by the WindowMetricsState constructor; f holds
     * the matching object.
     */
    @JvmField val d: Int
    @JvmField val f: Any
    @JvmField val e: Boolean

    constructor(f: (Boolean) -> Unit, e: Boolean) {
        d = 0
        this.f = f
        this.e = e
    }

    constructor(e: Boolean, f: WindowMetricsState) {
        d = 1
        this.e = e
        this.f = f
    }

    override fun run() {
        when (d) {
            0 -> LifecycleUtils.f(f as (Boolean) -> Unit, e)
            else -> {
                val state = f as WindowMetricsState
                if (e) {
                    // A nonzero attachedAt means the delegate is already attached, so a repeated
                    // attach does not add it twice.
                    if (state.attachedAt == 0L) {
                        val window = state.window
                        val delegate = state.delegate
                        // Windows that are not hardware accelerated are skipped and attachedAt
                        // stays 0, so a later attach tries again.
                        if (window.decorView.isHardwareAccelerated) {
                            val existing = window.decorView.getTag(R.id.metricsDelegator) as FrameMetricsAggregator?
                            if (existing == null) {
                                val created = FrameMetricsAggregator(arrayListOf<Window.OnFrameMetricsAvailableListener>(delegate))
                                // The handler thread is created on the first attach and then
                                // reused, so every aggregator receives metrics on one looper.
                                if (FrameMetricsAggregator.handler == null) {
                                    val thread = HandlerThread("FrameMetricsAggregator")
                                    thread.start()
                                    FrameMetricsAggregator.handler = Handler(thread.looper)
                                }
                                window.decorView.setTag(R.id.metricsDelegator, created)
                                window.addOnFrameMetricsAvailableListener(created, FrameMetricsAggregator.handler)
                            } else {
                                synchronized(existing) { existing.delegates.add(delegate) }
                            }
                            state.attachedAt = System.nanoTime()
                        }
                    }
                } else {
                    val window = state.window
                    val delegate = state.delegate
                    val existing = window.decorView.getTag(R.id.metricsDelegator) as FrameMetricsAggregator?
                    if (existing != null) {
                        synchronized(existing) { existing.delegates.remove(delegate) }
                        if (existing.delegates.isEmpty()) {
                            try {
                                // Window throws IllegalArgumentException for a listener that is
                                // not registered; that case is ignored.
                                window.removeOnFrameMetricsAvailableListener(existing)
                            } catch (ignore: IllegalArgumentException) {
                            }
                            // Clearing the tag makes the next attach build a fresh aggregator.
                            window.decorView.setTag(R.id.metricsDelegator, null)
                        }
                    }
                    // Reset even when no aggregator was found, so a later attach runs again.
                    state.attachedAt = 0L
                }
            }
        }
    }
}
