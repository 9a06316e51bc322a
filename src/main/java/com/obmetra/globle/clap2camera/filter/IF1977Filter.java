/*
 * Remaps each channel between a dark and a light tint, so black becomes (0.12, 0.05, 0.08), then
 * boosts red and saturation.
 */
package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** 1977: faded, lifted blacks, a pink-red cast. */
public class IF1977Filter extends IFImageFilter {

    public IF1977Filter(Context context) {
        super("c = mix(vec3(0.12, 0.05, 0.08), vec3(1.0, 0.9, 0.9), c); return saturate(c * vec3(1.1, 1.0, 1.0), 1.1);");
    }
}
