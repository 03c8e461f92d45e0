package app.guidance;

/** Companion object of {@link RenderFlags}; it has no members. */
public final class RenderFlagsCompanion {
}
