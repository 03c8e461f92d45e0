package app.guidance;

/** Companion object of {@link CallFlags}; it has no members. */
public final class CallFlagsCompanion {
}
