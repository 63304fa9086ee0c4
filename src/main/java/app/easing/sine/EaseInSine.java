package app.easing.sine;

import m.c.a.a;

public class EaseInSine extends a {

    @Override
    public Float b(float t, float b, float c, float d) {
        // Adding c offsets the cosine so t = 0 returns b; halfway is about b + 0.293c.
        return -c * (float) Math.cos(t / d * (Math.PI / 2)) + c + b;
    }}
