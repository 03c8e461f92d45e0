/*
 * Timestamped single scale value; FlagReportTask inserts these into sessions.
 */
package app.nav.pdr;

public final class ScaleSample extends TimedSample {
    public final double scale;

    public ScaleSample(double timestamp, double scale) {
        super(timestamp);
        this.scale = scale;
    }
}
