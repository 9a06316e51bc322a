package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Hudson: cold blue light with a soft vignette. */
public class IFHudsonFilter extends IFImageFilter {

    public IFHudsonFilter(Context context) {
        super("c = c * vec3(0.88, 1.0, 1.15) + 0.04; return contrast(c, 1.1) * vignette(uv, 0.4);");
    }
}
