package nav

import android.os.Handler
import android.os.HandlerThread
import android.os.Process

/**
 * The background thread that motion sensor events are delivered on, so the accelerometer,
 * gyroscope and barometer callbacks never run on the main looper. Started on first use and
 * kept for the life of the process.
 */
object SensorThread {
    private val thread = HandlerThread("sensors", Process.THREAD_PRIORITY_DISPLAY).apply { start() }

    val handler: Handler = Handler(thread.looper)
}
