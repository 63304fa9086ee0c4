/*
 * Quintic ease-in: returns b plus c times (t/d) to the fifth, so halfway gives b+c/32.
 */
package app.easing.quint;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInQuint extends BaseEasingMethod {

    public EaseInQuint(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return c * (t /= d) * t * t * t * t + b;
    }}
