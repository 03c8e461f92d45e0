/*
 * Eases animation fractions by blending the two neighbouring values in an evenly spaced sample
 * table over 0 to 1; at least two samples are needed.
 */
package app.animation;

import android.view.animation.Interpolator;

import app.util.CommonUtils;

public abstract class LookupInterpolator implements Interpolator {

    public final float[] samples;
    public final float stepSize;

    public LookupInterpolator(float[] samples) {
        this.samples = samples;
        stepSize = 1F / (samples.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1f)
            return 1f;
        else if (input <= 0f)
            return 0f;

        float[] samples = this.samples;
        // Five samples: input 0.6 gives position 2 and weight 0.4 between samples[2] and
        // samples[3]; min keeps position+1 in range.
        int position = Math.min((int) (input * (samples.length - 1)), samples.length - 2);

        float stepSize = this.stepSize;
        float quantized = position * stepSize;
        float weight = (input - quantized) / stepSize;

        float snappedLower = samples[position];
        float snappedUpper = samples[position + 1];
        return CommonUtils.lerp(snappedUpper, snappedLower, weight, snappedLower);
    }
}
