/*
 * Registers the chosen accelerometer and gyroscope on a dedicated HandlerThread, so SensorListener
 * receives their events off the caller's thread, and writes a "reg" line for each. stop
 * unregisters them, writes "unreg" lines, resets the collector's two offsets and posts onDrained
 * to the sensor thread, which then quits. The registered flag makes a repeated start do nothing,
 * and makes a stop without start simply run onDrained.
 */
package app.netlog

import android.content.Context
import android.hardware.SensorManager
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import app.recompose.CollectorFactory
import app.util.RangeFactory

/** Registers the gyro and accelerometer on their own handler thread and hands their events to [collector]. */
internal class SensorRecorder(
  private val context: Context,
  private val sink: EventWriter,
) {
  private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
  private var registered = false
  private var thread: HandlerThread? = null
  private var handler: Handler? = null
  private val listener = SensorListener(this)
  val collector =
    SensorCollector(
      sink,
      RangeFactory(6),
      RangeFactory(7),
      CollectorFactory(11, this),
    )

  fun start() {
    if (registered) return
    try {
      val sensors = SensorSetup.findSensors(context)
      val gyro = sensors.gyro
      val accel = sensors.accel
      thread = HandlerThread("ridelog-sensors").apply { ThreadSupport.applyPriority(this, 5); start() }
      // The flag is set before the listeners are registered, so if a later step throws, stop still
      // unregisters and quits the thread.
      registered = true
      handler = Handler(thread!!.looper)
      val threadHandler = handler
      // Each sensor asks for a 20000 µs sampling period (50 Hz) with up to 500000 µs of batching
      // latency. ok is true if either registration succeeded: with no accelerometer and a working
      // gyro, no note is written.
      var ok = false; if (accel != null) ok = ok or sensorManager.registerListener(listener, accel, 20000, 500000, threadHandler); if (gyro != null) ok = ok or sensorManager.registerListener(listener, gyro, 20000, 500000, threadHandler)
      sink.writeSensor("reg", "acc", value = if (accel != null) 1.0 else 0.0)
      sink.writeSensor("reg", "gyro", value = if (gyro != null) 1.0 else 0.0)
      if (!ok) sink.writeNote("no sensor registered")
    } catch (t: Throwable) {
      try {
        Log.w("RideLog", "recorder sensors not started: ${t.javaClass.simpleName}")
      } catch (e: Throwable) {
        // logging is best effort
      }
      runCatching { sink.writeNote("sensors not started: ${t.javaClass.simpleName}") }
    }
  }

  /** Unregisters the sensors, runs [onDrained] on the sensor thread after its pending events, then quits that thread. */
  fun stop(onDrained: (() -> Unit)?) {
    if (!registered) {
      collector.runSafely(onDrained)
      return
    }
    registered = false
    runCatching { sensorManager.unregisterListener(listener) }
    runCatching {
      sink.writeSensor("unreg", "acc")
      sink.writeSensor("unreg", "gyro")
    }
    val h = handler; val t = thread
    handler = null; thread = null
    // Both offsets go back to Long.MIN_VALUE before the drain task is posted.
    collector.gyroOffset = Long.MIN_VALUE
    collector.accelOffset = Long.MIN_VALUE
    // quitSafely lets messages already due, including this one, run first. If post fails,
    // onDrained runs on the calling thread instead.
    if (h != null && t != null && h.post { collector.runSafely(onDrained); t.quitSafely() }) return
    collector.runSafely(onDrained)
    t?.quitSafely()
  }

  companion object {
    /** The motion sensors a session would record, described for its header. */
    fun probe(context: Context) = SensorSetup.findSensors(context)
  }
}
