package app.guidance;

/** Companion object of {@link GateIdleFlags}; it has no members. */
public final class GateIdleFlagsCompanion {
}
