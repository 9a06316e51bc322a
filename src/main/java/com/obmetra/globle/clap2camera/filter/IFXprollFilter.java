package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Xp roll: cross-processed: hard contrast, blue shadows, yellow highlights, vignette. */
public class IFXprollFilter extends IFImageFilter {

    public IFXprollFilter(Context context) {
        super("float l = luma(c); c = contrast(c, 1.35); c = mix(c * vec3(0.9, 0.95, 1.2), c * vec3(1.1, 1.05, 0.75), l); return c * vignette(uv, 0.8);");
    }
}
