/*
 * Handles uncaught exceptions in one of three ways, picked by the a given at construction. Mode 0
 * hands the thread and throwable to JavaHeapDumper.a, mode 1 increments PdrSession.counter, and
 * any other value increments ThreadSupport.threadCounter and logs a warning.
 */
package com.mapbox.common

import app.nav.pdr.PdrSession
import app.netlog.ThreadSupport

class b_2(@JvmField val a: Int) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        when (a) {
            0 -> JavaHeapDumper.a(thread, throwable)
            1 -> PdrSession.counter.incrementAndGet()
            else -> {
                ThreadSupport.threadCounter.incrementAndGet()
                // Yields "uncaught in <thread>: <class> <message>", with an empty message part
                // when the throwable has none.
                val msg = buildString {
                    append("uncaught in ")
                    append(thread.name)
                    append(": ")
                    append(throwable.javaClass.simpleName)
                    append(" ")
                    append(throwable.message ?: "")
                }
                try {
                    android.util.Log.w("TransitNl2", msg)
                } catch (ignored: Throwable) {
                    // logging failures are ignored
                }
            }
        }
    }
}
