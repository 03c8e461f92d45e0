package analytics

import app.nav.NavLog

/** The nav log as the audio code names it: Analytics.logEvent (or track) writes one event. */
object Analytics {
    @JvmStatic
    fun logEvent(tag: String, fields: Map<String, Any?>, withId: Boolean): Int = NavLog.logEvent(tag, fields, withId)

    @JvmStatic
    fun track(tag: String, fields: Map<String, Any?>, withId: Boolean): Int = NavLog.logEvent(tag, fields, withId)
}
