/*
 * Quintic ease-out: t/d is shifted to run from -1 to 0, so output rises fast and settles at b+c.
 */
package app.easing.quint;

import com.daimajia.easing.BaseEasingMethod;

public class EaseOutQuint extends BaseEasingMethod {

    public EaseOutQuint(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return c * ((t = t / d - 1) * t * t * t * t + 1) + b;
    }}
