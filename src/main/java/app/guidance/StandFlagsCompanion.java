package app.guidance;

/** Companion object of {@link StandFlags}; it has no members. */
public final class StandFlagsCompanion {
}
