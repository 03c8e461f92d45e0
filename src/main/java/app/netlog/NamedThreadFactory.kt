package app.netlog

/** Daemon threads with a fixed name and priority: the factory DaemonThreadFactory, under the name DriveTelemetry uses. */
typealias NamedThreadFactory = DaemonThreadFactory
