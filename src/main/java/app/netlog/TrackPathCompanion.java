package app.netlog;

/** Companion object of {@link TrackPath}; it has no members. */
public final class TrackPathCompanion {
}
