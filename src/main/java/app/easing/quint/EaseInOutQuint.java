/*
 * Quintic ease-in-out: t becomes half-durations, so the first half rises as t^5 and the second
 * mirrors it to b+c.
 */
package app.easing.quint;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInOutQuint extends BaseEasingMethod {

    public EaseInOutQuint(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return ((t /= d / 2) < 1) ? c / 2 * t * t * t * t * t + b : c / 2 * ((t -= 2) * t * t * t * t + 2) + b;
    }}
