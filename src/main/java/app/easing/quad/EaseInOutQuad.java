package app.easing.quad;

import com.daimajia.easing.BaseEasingMethod;

/**
 * Quadratic easing.
 * <p>
 * t: current time (in frames or seconds)
 * b: beginning value
 * c: change in value
 * d: duration (total time)
 */
public class EaseInOutQuad extends BaseEasingMethod {

    public EaseInOutQuad(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        // t is rescaled to 0..2; the first half reaches b + c/2 at the midpoint.
        if ((t /= d / 2) < 1) return c / 2 * t * t + b;
        // Decrementing t maps the second half to 0..1; t = d gives b + c.
        return -c / 2 * ((--t) * (t - 2) - 1) + b;
    }}
