package app.ui2

/** Compose's pixel offset, which compiled code keeps packed in a long (x high, y low). */
typealias PackedOffset = androidx.compose.ui.unit.IntOffset
