/*
 * Quadratic ease-in: returns b plus c times (t/d) squared, so t/d=0.5 gives b+0.25c.
 */
package app.easing.quad;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInQuad extends BaseEasingMethod {

    public EaseInQuad(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return c * (t /= d) * t + b;
    }}
