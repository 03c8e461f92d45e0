package app.guidance;

/** Companion object of {@link Sample}; it has no members. */
public final class ZoneStyle {
}
