package app.easing.linear;

import com.daimajia.easing.BaseEasingMethod;

/**
 * Linear easing.
 * <p>
 * t: current time (in frames or seconds)
 * b: beginning value
 * c: change in value
 * d: duration (total time)
 */
public class LinearEasing extends BaseEasingMethod {

    public LinearEasing(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        // At t = d/2 with b = 0, c = 10 this gives 5; d = 0 yields NaN or infinity.
        return c * t / d + b;
    }}
