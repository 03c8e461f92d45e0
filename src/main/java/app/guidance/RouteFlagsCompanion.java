package app.guidance;

/** Companion object of {@link RouteFlags}; it has no members. */
public final class RouteFlagsCompanion {
}
