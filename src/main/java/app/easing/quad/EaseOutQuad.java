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
public class EaseOutQuad extends BaseEasingMethod {

    public EaseOutQuad(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        // Time is normalized first; halfway this yields b + 0.75c, decelerating.
        return -c * (t /= d) * (t - 2) + b;
    }}
