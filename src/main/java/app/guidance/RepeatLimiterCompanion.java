package app.guidance;

/** Companion object of {@link RepeatLimiter}; it has no members. */
public final class RepeatLimiterCompanion {
}
