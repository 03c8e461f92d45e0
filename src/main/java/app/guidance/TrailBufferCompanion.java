package app.guidance;

/** Companion object of {@link SpeedHistory}; it has no members. */
public final class TrailBufferCompanion {
}
