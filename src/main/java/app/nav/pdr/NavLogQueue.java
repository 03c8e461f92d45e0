package app.nav.pdr;

/** Companion object of {@link Matcher2}; it has no members. */
public final class NavLogQueue {
}
