/*
 * Smooths a stream of positions: each update predicts from the last filtered value, then either
 * resets to the raw position or moves toward it by a bounded step.
 */
package app.guidance;

import app.core.MathUtil;

public final class PositionFilter {

    public static final PositionFilterCompanion Companion = new PositionFilterCompanion();
    public double filtered;
    public double lastPosition;

    public final void update(double position, double limit, double valueA, boolean useAlt, double altPosition){
        double tovercome = this.lastPosition>=0 ? position-this.lastPosition : limit;
        this.lastPosition=position;

        // A negative filtered value marks the filter as unseeded; the first update then takes
        // altPosition only when it is usable and within 150 of position.
        if(this.filtered<0){
            this.filtered=((!useAlt && !(Double.isNaN(altPosition)) && altPosition>=0) && (Math.abs(altPosition-position)<=150.0d)) ? altPosition : position;
            return;
        }
        double prediction = this.filtered + ((tovercome<0 && (-tovercome<=1.5d*limit+1.0d)) ? tovercome : limit);
        double residual = position-prediction;
        // Large or implausible jumps reset the filter to the raw position.
        if(useAlt || valueA<=0 || (Math.abs(residual) > 150.0d) || (-residual>25.0d && -residual>0.5d*limit/valueA*10.0d)) {
            this.filtered=position;
            return;
        }

        // Example: filtered 100, last 110, position 120, limit 10 and valueA 1 give prediction 110
        // and residual 10, which is clamped to 6, so filtered becomes 116.
        this.filtered=prediction+MathUtil.clamp(residual, -0.5d*limit, 6.0d*valueA);
    }
}
