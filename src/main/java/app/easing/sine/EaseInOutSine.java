/*
 * Sine ease-in-out: half a cosine cycle over d maps t=0 to b, t=d/2 to b+c/2, t=d to b+c.
 */
package app.easing.sine;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInOutSine extends BaseEasingMethod {

    public EaseInOutSine(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return -c / 2 * ((float) Math.cos(Math.PI * t / d) - 1) + b;
    }}
