/*
 * Accumulates durations into a 64-bucket log histogram alongside a count, a total and a maximum.
 * It writes them as a JSON object with n, mean, p50, p95, p99 and max.
 */
package app.nav.pdr;

import kotlin.ranges.RangesKt;

/**
 * Log-scale duration histogram: bucket 0 takes values up to 1000, above that there are
 * 4 buckets per doubling. Percentiles are estimated from the bucket bounds.
 */
public final class LatencyHistogram {
    public static final LatencyHistogramCompanion Companion = new LatencyHistogramCompanion();

    public final int[] buckets = new int[64];

    public long totalMicros;
    public long maxMicros;

    public long count;

    public final void record(long micros) {
        long j = this.count + 1;
        this.count = j;
        this.totalMicros += micros;

        if (micros > this.maxMicros) {
            this.maxMicros = micros;
        }

        int i = 0;
        if (micros > 1000) {
            // For example, 3000 gives log2(3) = 1.585, times 4 is 6.34, truncated to 6, plus 1
            // gives bucket 7. Very large values are clamped into bucket 63.
            i = RangesKt.coerceIn((int) (Math.log(micros / 1000.0) / Math.log(2.0) * 4) + 1, 0, 63);
        }
        this.buckets[i]++;
    }

    public final double percentile(double p) {
        long count = this.count;

        if (count == 0) {
            return Double.NaN;
        }

        // Target rank is ceil(p * count), at least 1; for example, p = 0.95 with 20 records gives
        // rank 19.
        long target = (long) Math.ceil(p * count);
        if (target < 1) {
            target = 1;
        }

        long seen = 0;
        int[] buckets = this.buckets;
        for (int i = 0; i < buckets.length; i++) {
            seen += buckets[i];
            if (seen >= target) {
                // Returns 2^(i/4) for the first bucket that reaches the rank; for example, bucket
                // 8 gives 4.0.
                return Math.pow(2.0, i / 4.0) * 1000 / 1000.0;
            }
        }
        // This line is reached only when the rank exceeds every cumulative count, as when p is
        // above 1.
        return this.maxMicros / 1000.0;
    }

    public final void writeJson(StringBuilder s, String name) {
        s.append('"');
        s.append(name);
        s.append("\":{\"n\":");
        s.append(this.count);
        long localCount = this.count;
        // With no records only n is written, so percentile's NaN never reaches the output.
        if (localCount > 0L) {
            s.append(",\"meanUs\":");
            TraceWriter.writeFixed(s, this.totalMicros / 1000.0 / localCount, 1);
            s.append(",\"p50Us\":");
            TraceWriter.writeFixed(s, this.percentile(0.5), 0);
            s.append(",\"p95Us\":");
            TraceWriter.writeFixed(s, this.percentile(0.95), 0);
            s.append(",\"p99Us\":");
            TraceWriter.writeFixed(s, this.percentile(0.99), 0);
            s.append(",\"maxUs\":");
            TraceWriter.writeFixed(s, this.maxMicros / 1000.0, 0);
        }

        s.append('}');
    }
}
