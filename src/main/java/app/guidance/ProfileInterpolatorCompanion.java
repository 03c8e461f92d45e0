package app.guidance;

/** Companion object of {@link ProfileInterpolator}; it has no members. */
public final class ProfileInterpolatorCompanion {
}
