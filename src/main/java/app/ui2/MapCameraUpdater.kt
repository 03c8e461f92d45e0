package app.ui2

/** The frame-rate cap's update as its listeners call it: FpsCapMonitor.updateMaxFps. */
internal typealias MapCameraUpdater = FpsCapMonitor.Companion
