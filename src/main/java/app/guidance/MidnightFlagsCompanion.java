package app.guidance;

/** Companion object of {@link MidnightFlags}; it has no members. */
public final class MidnightFlagsCompanion {
}
