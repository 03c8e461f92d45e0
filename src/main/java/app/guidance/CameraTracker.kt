package app.guidance

/** Camera helpers as the alert code names them; the tree declares them as [CameraFilter]. */
typealias CameraTracker = CameraFilter
