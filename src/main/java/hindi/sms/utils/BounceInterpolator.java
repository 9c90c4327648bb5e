/*
 * Maps progress t to 1 − e^(−t/amplitude)·cos(frequency·t), which is 0 at t = 0 and then swings
 * around 1 inside an envelope that shrinks faster for smaller amplitude.
 */
package hindi.sms.utils;

import android.view.animation.Interpolator;

/**
 * A damped spring: overshoots and settles at 1.
 */
public class BounceInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public BounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float t) {
        return (float) (-1 * Math.pow(Math.E, -t / amplitude) * Math.cos(frequency * t) + 1);
    }
}
