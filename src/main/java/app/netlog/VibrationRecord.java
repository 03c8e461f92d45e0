/*
 * Writes the statistics as one JSON object whose t, n, rate, aStd, aMagStd, aMagDev and grav keys
 * are always present, while gStd, gMean, gEnergy, gbias and still appear only when set; the method
 * returns "vib" as the kind.
 */
package app.netlog;

/** Accelerometer and gyro statistics, written as a "vib" JSON record. */
public final class VibrationRecord implements JsonWritable {
    public final double timeSec;
    public final int sampleCount;
    public final double rate;
    public final double[] accelStd;
    public final double accelMagStd;
    public final double accelMagDev;
    public final double[] gyroStd;
    public final double[] gyroMean;
    /** Left out of the JSON when NaN. */
    public final double gyroEnergy;
    public final double[] gravity;
    /** Left out of the JSON when null. */
    public final double[] gyroBias;
    /** Left out of the JSON when null. */
    public final Boolean still;

    /**
     * Arrays are stored by reference, so later changes to them show in the written JSON.
     */
    public VibrationRecord(double timeSec, int sampleCount, double rate, double[] accelStd,
                    double accelMagStd, double accelMagDev, double[] gyroStd,
                    double[] gyroMean, double gyroEnergy, double[] gravity, double[] gyroBias,
                    Boolean still) {
        this.timeSec = timeSec;
        this.sampleCount = sampleCount;
        this.rate = rate;
        this.accelStd = accelStd;
        this.accelMagStd = accelMagStd;
        this.accelMagDev = accelMagDev;
        this.gyroStd = gyroStd;
        this.gyroMean = gyroMean;
        this.gyroEnergy = gyroEnergy;
        this.gravity = gravity;
        this.gyroBias = gyroBias;
        this.still = still;
    }

    @Override
    public final String appendJson(StringBuilder sb) {
        // t is written by hand straight after the opening, while later keys go through appendKey.
        sb.append("{\"k\":\"vib\",\"t\":");
        JsonWriter.appendFixed(sb, timeSec, 3);
        JsonWriter.appendKey(sb, "n"); sb.append(sampleCount);
        JsonWriter.appendKey(sb, "rate"); JsonWriter.appendFixed(sb, rate, 1);

        // aStd, like grav below, is written without a null check, unlike the gyro arrays.
        JsonWriter.appendKey(sb, "aStd"); JsonWriter.appendDoubleArray(sb, accelStd, 3);
        JsonWriter.appendKey(sb, "aMagStd"); JsonWriter.appendFixed(sb, accelMagStd, 3);
        JsonWriter.appendKey(sb, "aMagDev"); JsonWriter.appendFixed(sb, accelMagDev, 2);

        if (gyroStd != null) {
            JsonWriter.appendKey(sb, "gStd"); JsonWriter.appendDoubleArray(sb, gyroStd, 5);
        }
        if (gyroMean != null) {
            JsonWriter.appendKey(sb, "gMean"); JsonWriter.appendDoubleArray(sb, gyroMean, 5);
        }
        // gyroEnergy is a primitive double, so NaN rather than null marks it absent; passing
        // Double.NaN drops the gEnergy key entirely.
        if (!Double.isNaN(gyroEnergy)) {
            JsonWriter.appendKey(sb, "gEnergy"); JsonWriter.appendFixed(sb, gyroEnergy, 6);
        }
        JsonWriter.appendKey(sb, "grav"); JsonWriter.appendDoubleArray(sb, gravity, 2);
        if (gyroBias != null) {
            JsonWriter.appendKey(sb, "gbias"); JsonWriter.appendDoubleArray(sb, gyroBias, 5);
        }
        // still is the only optional key appended by hand with its own leading comma, producing
        // ,"still":true or ,"still":false.
        if (still != null) sb.append(",\"still\":").append(still.booleanValue());
        sb.append('}');
        // The returned kind matches the k value written at the start of the object.
        return "vib";
    }
}
