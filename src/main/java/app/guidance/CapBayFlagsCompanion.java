package app.guidance;

/** Companion object of {@link CapBayFlags}; it has no members. */
public final class CapBayFlagsCompanion {
}
