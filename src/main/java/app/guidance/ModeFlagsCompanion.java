package app.guidance;

/** Companion object of {@link ModeFlags}; it has no members. */
public final class ModeFlagsCompanion {
}
