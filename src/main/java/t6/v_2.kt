/*
 * R8's name for androidx.work.Logger: e = get() (the static instance); the instance members that
 * the code calls are the extensions below (a = debug, d = error with a throwable,
 * h = warning), brought into a caller by importing t6.a, t6.d, t6.h.
 */
package t6

import androidx.work.Logger

object v_2 {
    @JvmStatic fun e(): Logger = Logger.get()
}

fun Logger.a(tag: String, message: String) = debug(tag, message)

fun Logger.d(tag: String, message: String, throwable: Throwable) = error(tag, message, throwable)

fun Logger.h(tag: String, message: String) = warning(tag, message)
