/*
 * Gates log calls by level before any message is built. Each logX method asks logLevelAccepts
 * whether its level passes the tag's threshold, or the global one, and only then runs lazyMsg and
 * forwards the text and tag to Log. The throttled overloads also require the LogThrottler to
 * accept the call.
 */
package com.mapbox.common

object LogEx {

    fun logD(tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.DEBUG, tag)) Log.debug(lazyMsg(), tag)
    }

    fun logE(tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.ERROR, tag)) Log.error(lazyMsg(), tag)
    }

    fun logI(tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.INFO, tag)) Log.info(lazyMsg(), tag)
    }

    fun logW(tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.WARNING, tag)) Log.warning(lazyMsg(), tag)
    }

    // Uses the tag's own level when configured, otherwise the global one.
    fun logLevelAccepts(level: LoggingLevel, tag: String?): Boolean {
        val thresholdLevel = tag?.let { LogConfiguration.getLoggingLevel(it) }
            ?: LogConfiguration.getLoggingLevel()
        // A null threshold rejects every level; otherwise a level passes when it is at or above
        // the threshold in LoggingLevel's ordering.
        return thresholdLevel != null && (thresholdLevel <= level)
    }

    fun logD(throttler: LogThrottler, tag: String? = null, lazyMsg: () -> String) {
        // Because && short-circuits, onLog is consulted only for levels that pass, and lazyMsg
        // runs only if both checks succeed.
        if (logLevelAccepts(LoggingLevel.DEBUG, tag) && throttler.onLog())
            Log.debug(lazyMsg(), tag)
    }

    fun logE(throttler: LogThrottler, tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.ERROR, tag) && throttler.onLog())
            Log.error(lazyMsg(), tag)
    }

    fun logI(throttler: LogThrottler, tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.INFO, tag) && throttler.onLog())
            Log.info(lazyMsg(), tag)
    }

    fun logW(throttler: LogThrottler, tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.WARNING, tag) && throttler.onLog())
            Log.warning(lazyMsg(), tag)
    }
}
