package app.guidance;

/** Companion object of {@link DecayingValue}; it has no members. */
public final class DecayingValueCompanion {
}
