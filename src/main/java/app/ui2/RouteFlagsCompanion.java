package app.ui2;

/** Companion object of {@link RouteFlags}; it has no members. */
public final class RouteFlagsCompanion {
}
