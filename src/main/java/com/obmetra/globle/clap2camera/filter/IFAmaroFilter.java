package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Amaro: brighter and softer, a cool lift, a light vignette. */
public class IFAmaroFilter extends IFImageFilter {

    public IFAmaroFilter(Context context) {
        super("c = contrast(c, 0.9) + vec3(0.06, 0.08, 0.12); return c * vignette(uv, 0.35);");
    }
}
