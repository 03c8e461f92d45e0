package app.guidance

/** The gyro heading model; the tree declares it as [HeadingTracker]. */
typealias GyroHeadingModel = HeadingTracker
