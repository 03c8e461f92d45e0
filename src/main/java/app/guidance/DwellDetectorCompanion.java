package app.guidance;

/** Companion object of {@link DwellDetector}; it has no members. */
public final class DwellDetectorCompanion {
}
