package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Earlybird: warm sepia-like fade with a vignette. */
public class IFEarlybirdFilter extends IFImageFilter {

    public IFEarlybirdFilter(Context context) {
        super("c = saturate(c, 0.7) * vec3(1.1, 0.95, 0.75) + vec3(0.06, 0.04, 0.0); return c * vignette(uv, 0.8);");
    }
}
