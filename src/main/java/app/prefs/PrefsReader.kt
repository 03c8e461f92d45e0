package app.prefs

import android.content.Context
import it.arriva.pilot.data.Store

/** The app's preferences ([Store]) as SwitchLambda kind 28 reads them into a screen's state. */
object PrefsReader {
    fun read(context: Context): Store = Store(context)
}
