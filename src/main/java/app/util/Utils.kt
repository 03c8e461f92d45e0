package app.util

import app.crash.CrashReporter
import app.helpers.AppHelpers
import java.io.File

/** SwitchLambda kind 11's file helper. */
object Utils {
    /** Reads the crash file in the background and hands its text, when not blank, to [onLoaded]. */
    fun withFile(file: File, onLoaded: (String) -> Unit) = CrashReporter.readCrashFile(file, onLoaded)
}

/** SwitchLambda kind 18's JSON helper. */
object Formats {
    /** [s] as a JSON string literal ([AppHelpers.jsonQuote]). */
    fun quoted(s: String): String = AppHelpers.jsonQuote(s)
}
