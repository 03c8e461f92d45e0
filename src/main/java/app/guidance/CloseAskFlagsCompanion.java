package app.guidance;

/** Companion object of {@link CloseAskFlags}; it has no members. */
public final class CloseAskFlagsCompanion {
}
