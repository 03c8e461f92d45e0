package app.nav.pdr;

/** Companion object of {@link LocalFrame}; it has no members. */
public final class LocalFrameCompanion {
}
