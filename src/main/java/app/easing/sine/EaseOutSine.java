/*
 * Sine ease-out: c times a quarter-turn sine of t/d, rising fast from b then flattening at b+c.
 */
package app.easing.sine;

import com.daimajia.easing.BaseEasingMethod;

public class EaseOutSine extends BaseEasingMethod {

    public EaseOutSine(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return c * (float) Math.sin(t / d * (Math.PI / 2)) + b;
    }}
