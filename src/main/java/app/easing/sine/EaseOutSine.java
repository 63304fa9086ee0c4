package app.easing.sine;

import m.c.a.a;

public class EaseOutSine extends a {

    @Override
    public Float b(float t, float b, float c, float d) {
        // Quarter sine wave; halfway yields about b + 0.707c.
        return c * (float) Math.sin(t / d * (Math.PI / 2)) + b;
    }}
