package app.guidance;

/** Companion object of {@link Vehicle}; it has no members. */
public final class VehicleCompanion {
}
