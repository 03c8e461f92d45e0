package app.netlog

import android.content.Context

/** What an upload pass may spend now: the network and battery as [DriveTelemetry.readDeviceState] reads them. */
internal fun DriveTelemetry.uploadConditions(ctx: Context): Flags = readDeviceState(ctx)
