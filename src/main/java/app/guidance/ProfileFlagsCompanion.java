package app.guidance;

/** Companion object of {@link ProfileFlags}; it has no members. */
public final class ProfileFlagsCompanion {
}
