// Stand-in for the Mapbox common SDK's JavaHeapDumper (not served here), whose uncaught-exception
// hook the merged handler com.mapbox.common.b_2 calls as kind 0. The stand-in dumps no heap; it
// logs the throwable.
package com.mapbox.common

object JavaHeapDumper {
    @JvmStatic
    fun a(thread: Thread, throwable: Throwable) {
        android.util.Log.e("JavaHeapDumper", "uncaught in " + thread.name, throwable)
    }
}
