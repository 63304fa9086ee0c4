/*
 * Sine ease-in: c times one minus a quarter-turn cosine, starting slow at b and reaching b+c at
 * t=d.
 */
package app.easing.sine;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInSine extends BaseEasingMethod {

    public EaseInSine(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return -c * (float) Math.cos(t / d * (Math.PI / 2)) + c + b;
    }}
