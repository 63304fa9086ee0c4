package app.easing.quad;

import m.c.a.a;

public class EaseInQuad extends a {

    @Override
    public Float b(float t, float b, float c, float d) {
        // t /= d normalizes time to 0..1; halfway gives b + c/4.
        return c * (t /= d) * t + b;
    }}
