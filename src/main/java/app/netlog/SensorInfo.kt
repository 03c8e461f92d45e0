package app.netlog

/** One motion sensor as the session header describes it: role, kind, vendor, top rate, range, resolution. */
internal class SensorInfo(
    val name: String,
    val type: String,
    val vendor: String,
    val maxHz: Double,
    val range: Double,
    val res: Double,
)
