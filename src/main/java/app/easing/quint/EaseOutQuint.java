package app.easing.quint;

import m.c.a.a;

public class EaseOutQuint extends a {

    @Override
    public Float b(float t, float b, float c, float d) {
        // t becomes t/d - 1, in -1..0; halfway gives b + 31c/32.
        return c * ((t = t / d - 1) * t * t * t * t + 1) + b;
    }}
