package app.guidance;

/** Companion object of {@link AlertFlags}; it has no members. */
public final class AlertFlagsCompanion {
}
