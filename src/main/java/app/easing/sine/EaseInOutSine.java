package app.easing.sine;

import m.c.a.a;

public class EaseInOutSine extends a {

    @Override
    public Float b(float t, float b, float c, float d) {
        // Half a cosine period; halfway gives b + c/2 and t = d gives b + c.
        return -c / 2 * ((float) Math.cos(Math.PI * t / d) - 1) + b;
    }}
