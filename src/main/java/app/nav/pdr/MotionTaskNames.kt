package app.nav.pdr

/*
 * MotionDetector's names for the session tasks it posts; each is one of the tasks of this package
 * under another name.
 */

/** The still state changed: a flag sample in the first slot (FlagStateTask). */
typealias StillChangeTask = FlagStateTask

/** The GPS-calibrated trust of the still model changed: a flag sample in the second slot. */
typealias TrustChangeTask = TimestampReportTask

/** A yaw sample of the gyro's segment, noted in the session (GyroRestartTask). */
typealias YawSampleTask = GyroRestartTask

/** The periodic still flag with the aligned yaw beside it (FlagReportTask). */
typealias MotionSnapshotTask = FlagReportTask
