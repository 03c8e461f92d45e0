package app.guidance;

/** Companion object of {@link CallEpisodeFlags}; it has no members. */
public final class CallEpisodeFlagsCompanion {
}
