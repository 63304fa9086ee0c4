/*
 * Checks ten easing curves at their start, midpoint and end for start 10, change 20 and duration
 * 1000, then checks one curve through the fraction-based evaluate.
 */
package app.easing;

import static org.junit.Assert.assertEquals;

import com.daimajia.easing.BaseEasingMethod;

import org.junit.Test;

import app.easing.linear.LinearEasing;
import app.easing.quad.EaseInOutQuad;
import app.easing.quad.EaseInQuad;
import app.easing.quad.EaseOutQuad;
import app.easing.quint.EaseInOutQuint;
import app.easing.quint.EaseInQuint;
import app.easing.quint.EaseOutQuint;
import app.easing.sine.EaseInOutSine;
import app.easing.sine.EaseInSine;
import app.easing.sine.EaseOutSine;

public class EasingTest {

    @Test
    public void eachCurveRunsFromItsStartThroughItsMiddleToItsEnd() {
        BaseEasingMethod[] curves = {new LinearEasing(1000), new EaseInQuad(1000), new EaseOutQuad(1000),
                new EaseInOutQuad(1000), new EaseInQuint(1000), new EaseOutQuint(1000), new EaseInOutQuint(1000),
                new EaseInSine(1000), new EaseOutSine(1000), new EaseInOutSine(1000)};
        // Midpoints at t = 0.5: linear 10 + 20·0.5 = 20, in-quad 10 + 20·0.25 = 15, out-quad 10 +
        // 20·0.75 = 25, in-quint 10 + 20/32 = 10.625, in-sine 10 + 20·(1 − cos π/4) ≈ 15.8579; the
        // in-out curves sit at 20.
        float[] middles = {20f, 15f, 25f, 20f, 10.625f, 29.375f, 20f, 15.8579f, 24.1421f, 20f};
        for (int i = 0; i < curves.length; i++) {
            String curve = curves[i].getClass().getSimpleName();
            // calculate takes time, start, change and duration, so the end value is 10 + 20 = 30,
            // not 20.
            assertEquals(curve, 10f, curves[i].calculate(0, 10, 20, 1000), 1e-4);
            assertEquals(curve, middles[i], curves[i].calculate(500, 10, 20, 1000), 1e-4);
            assertEquals(curve, 30f, curves[i].calculate(1000, 10, 20, 1000), 1e-4);
        }
    }

    @Test
    public void aCurveServesTheLibrarysEvaluator() {
        BaseEasingMethod curve = new EaseOutQuad(400);
        // Fraction 0.5 on out-quad gives 1 − 0.5² = 0.75 of the 10-to-30 span, so 25; the 400
        // duration has no effect on a fraction.
        assertEquals(25f, curve.evaluate(0.5f, 10, 30), 1e-4);
        assertEquals(30f, curve.evaluate(1f, 10, 30), 1e-4);
    }
}
