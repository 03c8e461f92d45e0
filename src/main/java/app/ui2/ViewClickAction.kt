package app.ui2

/** Name some screens use for [HapticClickAction]: a tick of haptic feedback on view, then the click. */
typealias ViewClickAction = HapticClickAction
