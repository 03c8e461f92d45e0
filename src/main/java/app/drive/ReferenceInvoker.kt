package app.drive

import android.os.SystemClock
import app.ui2.CedolaState

/**
 * kind selects the body, and receiver is cast to the type of that body.
 */
class ReferenceInvoker(
  arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, val kind: Int
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {
  override fun invoke(): Any? {
    return when (kind) {
      0 -> {
        (receiver as CedolaState).ready = true; true
      }
      // The code moves to cedolaNote only when it is ready and non-empty. Code and ready reset
      // either way.
      1 -> {
        val s: CedolaState = receiver as CedolaState
        if (s.ready && s.cedolaCode.length > 0) {
          s.cedolaNote = s.cedolaCode; s.lastUpdate = s.clock()
        }
        s.cedolaCode = ""; s.ready = false; false
      }
      // Converts nanoseconds to milliseconds as a Double, so 2500000 ns gives 2.5.
      2 -> SystemClock.elapsedRealtimeNanos() / 1e6
      // Kinds 3-6 and the last, references into Compose (focus invalidation, content capture) and
      // Room (RoomDatabase::onClosed), are the libraries' own (README, dropped branches).
      else -> throw IllegalArgumentException("kind $kind")
    }
  }
}

/** The time of a cedola's last update: the elapsed-time clock of kind 2, in whole milliseconds. */
internal fun CedolaState.clock(): Long = SystemClock.elapsedRealtime()
