package app.nav.pdr;

/** Companion object of {@link LatencyHistogram}; it has no members. */
public final class LatencyHistogramCompanion {
}
