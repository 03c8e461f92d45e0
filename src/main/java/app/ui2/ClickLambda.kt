package app.ui2

/** Name some banners use for [HapticClickAction]: a tick of haptic feedback on view, then the click. */
typealias ClickLambda = HapticClickAction
