package app.guidance;

/** Companion object of {@link PositionFilter}; it has no members. */
public final class PositionFilterCompanion {
}
