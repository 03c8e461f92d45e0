/*
 * Learns log10 energy thresholds from four 160-bin histograms and keeps a ring buffer of sampled
 * on/off signal states. The histograms form two pairs, bins1 with bins2 and bins3 with bins4.
 * recomputeBands runs findCrossing on each pair to set the primary and second bands, falling back
 * to fixed defaults. serialize and parseHistograms turn the histograms into text and back, so
 * learned counts can outlive the object. update samples signalOn into a 600-slot ring at most
 * every 900 ms, and reset clears per-session fields while keeping what was learned.
 */
package app.nav;

import app.drive.ValueMapper;

import java.util.ArrayList;
import java.util.List;

public final class SignalAnalyzer {
    public static final LogScale Companion;
    /**
     * log10(0.25), about -0.602: lowBand when the first pair gives no crossing.
     */
    public static final double THRESHOLD_LOW;
    /**
     * log10(0.4), about -0.398: highBand when the first pair gives no crossing.
     */
    public static final double THRESHOLD_MID;
    /**
     * log10(1.6), about 0.204, added to a crossing to get its high band, which means 1.6 times the
     * crossing energy.
     */
    public static final double PENALTY_OFFSET;
    public final double[] history;
    public long lastCheckMs = 0L;
    public double bandMin = Double.NaN;
    public double bandMax = Double.NaN;
    public double lat;
    public int sampleCount;
    public long startMs;
    public long lastFixMs;
    public long lastSeenMs;
    public boolean signalOn;
    /**
     * 600 slots written at least 900 ms apart cover at least 540 s of history.
     */
    public final boolean[] window;
    /**
     * writeIndex is the next slot to overwrite, count the filled slots (capped at 600) and
     * trueCount how many filled slots hold true.
     */
    public int writeIndex;
    public int count;
    public int trueCount;
    public int checkCount;
    public double lng;
    public boolean valid;
    public long lastTimeMs;
    public long timestampMs;
    public double lowBand;
    public double highBand;
    public double secondLow;
    public double secondHigh;
    public int fixes;
    public int totalUpdates;
    /**
     * findCrossing maps bin index i to log10 value -6.0 + 0.05·i, so the 160 bins span -6.0 to
     * 2.0.
     */
    public final int[] bins1;
    public final int[] bins2;
    public final int[] bins3;
    public final int[] bins4;
    public long sinceMs;
    public long windowStartMs;

    static {
        Companion = new LogScale();
        THRESHOLD_LOW = LogScale.safeLog10(0.25);
        THRESHOLD_MID = LogScale.safeLog10(0.4);
        PENALTY_OFFSET = LogScale.safeLog10(1.6);
    }

    public SignalAnalyzer() {
        // With lat at -1.0, update records nothing until a call brings lat above 3.0.
        this.lat = -1.0;
        this.lng = -1.0;
        // Defaults stay in force until recomputeBands finds a crossing; NaN second bands mean no
        // second band.
        this.lowBand = SignalAnalyzer.THRESHOLD_LOW;
        this.highBand = SignalAnalyzer.THRESHOLD_MID;
        this.secondLow = Double.NaN;
        this.secondHigh = Double.NaN;
        this.bins1 = new int[160];
        this.bins2 = new int[160];
        this.bins3 = new int[160];
        this.bins4 = new int[160];
        this.window = new boolean[600];
        this.history = new double[0x40];
    }

    /** log10 of an energy value as the histograms bin it; zero and below give -6.0. */
    public static double logValue(double v) {
        return LogScale.safeLog10(v);
    }

    // Picks the bin that best separates the two histograms and returns its log10 threshold, or null.
    public static Double findCrossing(int[] histA, int[] histB) {
        // A pair is judged only with at least 120 counts in histA and 600 in histB; below that,
        // null keeps the caller on its defaults.
        int totalA = v8.k.s0(histA);
        int totalB = v8.k.s0(histB);
        if(totalA < 120 || totalB < 600) {
            return null;
        }
        int bestBin = -1;
        double bestScore = Double.MAX_VALUE;
        int cumA = 0;
        int cumB = 0;
        // For each cut i, cumA and cumB count bins below i. The score is 5 times histB's share
        // below the cut plus histA's share at or above it, so histB counts below the cut weigh
        // five times as much. Strict < keeps the lowest bin on ties.
        for(int i = 1; i < 160; ++i) {
            cumA += histA[i - 1];
            cumB += histB[i - 1];
            double score = (double)cumB / (double)totalB * 5.0 + (double)(totalA - cumA) / (double)totalA;
            if(score < bestScore) {
                bestScore = score;
                bestBin = i;
            }
        }
        if(bestBin < 0) {
            return null;
        }
        double coverage = 0.0;
        int falseAlarms = 0;
        for(int i = 0; i < bestBin; ++i) {
            coverage += (double)histA[i];
            falseAlarms += histB[i];
        }
        // Accepts only if at least 66% of histA and at most 2% of histB lie below the cut. e.g.
        // totalA 200 with 150 below and totalB 1000 with 10 below, at bestBin 100, gives 0.75 and
        // 0.01, which returns -6.0 + 100·0.05 = -1.0.
        if(coverage / (double)totalA >= 0.66 && !(((double)falseAlarms) / ((double)totalB) > 0.02)) {
            return -6.0 + ((double)bestBin) * 0.05;
        }
        return null;
    }

    /**
     * index must lie in 0 to 159. When v8.k.s0 of the array exceeds 20000, every bin is halved
     * with integer division, e.g. 7 becomes 3 and 1 becomes 0, which keeps counts bounded and
     * gives newer samples more weight.
     */
    public final void increment(int[] bins, int index) {
        bins[index]++;
        this.totalUpdates++;
        if(v8.k.s0(bins) > 20000) {
            for(int i = 0; i < bins.length; i++) {
                bins[i] /= 2;
            }
        }
    }

    // Records the current signal state in a ring buffer at most once every 900 ms.
    public final void update(double lat, double lng, long timestampMs) {
        // Time and position are stored even when the sample is then skipped.
        this.lastTimeMs = timestampMs;
        this.lat = lat;
        this.lng = lng;
        // The negated test also rejects a NaN lat.
        if(!(lat > 3.0)) {
            return;
        }
        // lastCheckMs starts at 0, so the first sample needs a timestamp of at least 900.
        if(timestampMs - this.lastCheckMs < 900L) {
            return;
        }
        this.lastCheckMs = timestampMs;
        // Once the ring is full, the slot about to be overwritten holds the oldest sample, so a
        // true there is taken off trueCount first; e.g. with 600 samples, 40 true and the oldest
        // true, writing false leaves 39.
        if(this.count == this.window.length && this.window[this.writeIndex]) {
            this.trueCount--;
        }
        this.window[this.writeIndex] = this.signalOn;
        if(this.signalOn) {
            this.trueCount++;
        }
        // Wraps from 599 back to 0.
        this.writeIndex = (this.writeIndex + 1) % this.window.length;
        if(this.count < this.window.length) {
            this.count++;
        }
    }

    /**
     * Every check runs before any bin is written: the text must yield 4 rows, each entry an
     * integer and each row 160 entries long. Otherwise the method returns and leaves all four
     * histograms as they were. Null text is ignored.
     */
    public final void parseHistograms(String serialized) {
        if(serialized != null) {
            if(r9.m_2.W0(serialized)) {
                return;
            }
            List rows = r9.m_2.i1(serialized, new char[]{';'});
            if(rows.size() != 4) {
                return;
            }
            int[][] binArrays = {this.bins1, this.bins2, this.bins3, this.bins4};
            List bins = a.a_2.S(binArrays);
            ArrayList parsedRows = new ArrayList(v8.n_2.u0(rows, 10));
            for(Object obj : rows) {
                List cols = r9.m_2.i1(((String)obj), new char[]{','});
                ArrayList values = new ArrayList(v8.n_2.u0(cols, 10));
                for(Object obj1 : cols) {
                    Integer value = kotlin.text.StringsKt.toIntOrNull(((String)obj1));
                    if(value == null) {
                        return;
                    }
                    values.add(value);
                }
                parsedRows.add(values);
            }
            if(!parsedRows.isEmpty()) {
                for(Object obj2: parsedRows) {
                    if(((List)obj2).size() != 160) {
                        return;
                    }
                }
            }

            // Row k fills bins1 to bins4 in order, the same order serialize writes, and negative
            // counts are stored as 0.
            for(int k = 0; k < 4; k++) {
                for(int i = 0; i < 160; i++) {
                    ((int[])bins.get(k))[i] = ((Number)((List)parsedRows.get(k)).get(i)).intValue() < 0 ? 0 : ((Number)((List)parsedRows.get(k)).get(i)).intValue();
                }
            }
            // Bands are recomputed straight away so they match the loaded counts.
            this.recomputeBands();
        }
    }

    /** Restores the histograms saved by serialize(); null or malformed text leaves them as they are. */
    public final void restore(String saved) {
        parseHistograms(saved);
    }

    /**
     * The first pair sets lowBand and highBand, or the fixed defaults when it gives null. The
     * second pair sets its bands or NaN. If only the second pair yields a crossing, both primary
     * bands become positive infinity. valid is true when either pair did. e.g. a first crossing of
     * -1.0 gives lowBand -1.0 and highBand about -0.796.
     */
    public final void recomputeBands() {
        Double crossingMillis = SignalAnalyzer.findCrossing(this.bins1, this.bins2);
        Double crossingSupl = SignalAnalyzer.findCrossing(this.bins3, this.bins4);
        if(crossingMillis != null) {
            this.lowBand = crossingMillis.doubleValue();
            this.highBand = (double)crossingMillis + PENALTY_OFFSET;
        }
        else {
            this.lowBand = SignalAnalyzer.THRESHOLD_LOW;
            this.highBand = SignalAnalyzer.THRESHOLD_MID;
        }
        if(crossingSupl != null) {
            this.secondLow = crossingSupl.doubleValue();
            this.secondHigh = (double)crossingSupl + PENALTY_OFFSET;
        }
        else {
            this.secondLow = Double.NaN;
            this.secondHigh = Double.NaN;
        }
        if(crossingMillis == null && crossingSupl != null) {
            this.lowBand = Double.POSITIVE_INFINITY;
            this.highBand = Double.POSITIVE_INFINITY;
        }
        this.valid = crossingMillis != null || crossingSupl != null;
    }

    /**
     * Clears per-session timing, position and signal fields only; histograms, bands, valid,
     * totalUpdates and the on/off ring with its counters are kept.
     */
    public final void reset() {
        this.sampleCount = 0;
        this.checkCount = 0;
        this.bandMin = Double.NaN;
        this.bandMax = Double.NaN;
        this.startMs = 0L;
        this.lastFixMs = 0L;
        this.lastSeenMs = 0L;
        this.signalOn = false;
        this.timestampMs = 0L;
        this.lastTimeMs = 0L;
        this.lat = -1.0;
        this.lng = -1.0;
    }

    // The four histograms as rows joined with ';'.
    public final String serialize() {
        // totalUpdates thus counts increments made since the last serialize.
        totalUpdates = 0;
        int[][] binArrays = {this.bins1, this.bins2, this.bins3, this.bins4};
        List bins = a.a_2.S(binArrays);
        // Joins the bins1 to bins4 rows in the order parseHistograms reads them back, with
        // ValueMapper(26) formatting each row.
        return v8.m_2.O0(bins, ";", null, null, new ValueMapper(26), 30);
    }
}
