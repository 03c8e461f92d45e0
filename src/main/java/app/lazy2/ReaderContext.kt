package app.lazy2

import android.content.Context
import app.netlog.DailyUsageReader

/** What an upload pass of the telemetry files reads: the day's byte count ([usage]) and the app's [context]. */
class ReaderContext(val usage: DailyUsageReader, val context: Context)
