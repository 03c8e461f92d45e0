/*
 * Ring buffer of 270 double samples with a head index, a fill count and the time of the last
 * sample, which starts at Long.MIN_VALUE.
 */
package app.guidance;

/**
 * Fixed-size ring buffer of samples.
 */
public final class SpeedHistory {

    public final double[] samples = new double[270];

    public int head;

    public int count;

    public long lastSampleMs = Long.MIN_VALUE;

    public static final TrailBufferCompanion Companion = new TrailBufferCompanion();
}
