/*
 * Eases an animation with a decaying oscillation around 1.
 */
package ir.lormeto.photohide.animation;

import android.view.animation.Interpolator;

/**
 * A damped bounce: 1 - e^(-t / amplitude) * cos(frequency * t).
 */
public class ElasticInterpolator implements Interpolator {
    private double amplitude;
    private double frequency;

    public ElasticInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this gives 0. With amplitude 0.3 and frequency 10, time 1 gives 1 - 0.036 ×
        // cos(10) ≈ 1 - 0.036 × -0.84 ≈ 1.03.
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
