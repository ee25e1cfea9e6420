package com.ks.picturebooks.cardanim.interpolator;

import android.animation.TimeInterpolator;

public class BreatheInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float v) {
        // First third of the cycle follows a sine curve, the rest a squared sine; outside the cycle it is 0.
        v *= 6;
        // Scaled input 0 to 2 rises from 0 to 1, e.g. v = 1/6 gives 6v = 1 and sin(0) makes 0.5.
        if (v >= 0 && v < (1 - 0.6666666f) * 6) {
            float period = 0.33333334f * 6;
            return (float) (0.5 * Math.sin(3.1416f / period * (v - period / 2 - 0)) + 0.5);

        }
        // Falls from 1 at 6v = 2 to 0 at 6v = 6; squaring makes the tail ease out.
        if (v >= (1 - 0.6666666f) * 6 && v < 6) {
            float period = 0.6666666f * 6;
            return (float) Math.pow(0.5 * Math.sin(3.1416f / period * (v - 2.6666667f * 6 / 2 - 0)) + 0.5, 2);
        }
        return 0;
    }
}
