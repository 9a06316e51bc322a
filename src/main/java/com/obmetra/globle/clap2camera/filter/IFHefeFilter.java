package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Hefe: rich warm colours, strong contrast and vignette. */
public class IFHefeFilter extends IFImageFilter {

    public IFHefeFilter(Context context) {
        super("c = saturate(contrast(c, 1.3), 1.3) * vec3(1.06, 1.0, 0.9); return c * vignette(uv, 0.9);");
    }
}
