package app.ui2;

/** Companion object of {@link CedolaState}; it has no members. */
public final class CedolaStateCompanion {
}
