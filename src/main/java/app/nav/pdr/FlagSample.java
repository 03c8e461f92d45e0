package app.nav.pdr;

/**
 * Two optional flags at one timestamp; either may be null.
 */
public final class FlagSample extends TimedSample {
    public final Boolean moving;
    public final Boolean stationary;

    /**
     * FlagStateTask and FlagReportTask fill only the first flag, TimestampReportTask only the
     * second.
     */
    public FlagSample(double timestamp, Boolean moving, Boolean stationary) {
        super(timestamp);
        this.moving = moving;
        this.stationary = stationary;
    }
}
