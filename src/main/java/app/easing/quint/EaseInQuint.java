package app.easing.quint;

import m.c.a.a;

public class EaseInQuint extends a {

    @Override
    public Float b(float t, float b, float c, float d) {
        // Fifth power of normalized time; halfway gives only b + c/32.
        return c * (t /= d) * t * t * t * t + b;
    }}
