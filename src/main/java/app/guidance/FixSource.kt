package app.guidance

/** Where an accepted fix came from; [label] is its key in logs and fix statistics. */
enum class FixSource(val label: String) {
    GPS("gps"),
    FUSED("fused"),
    /** A fused fix with neither GPS nor network flagged, i.e. a coarse network position. */
    NET("net"),
    SIM("sim"),
}
