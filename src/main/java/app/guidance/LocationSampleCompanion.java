package app.guidance;

/** Companion object of {@link LocationSample}; it has no members. */
public final class LocationSampleCompanion {
}
