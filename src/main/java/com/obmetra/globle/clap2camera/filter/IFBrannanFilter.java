package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Brannan: muted colours, hard contrast, a yellow-green metal tint. */
public class IFBrannanFilter extends IFImageFilter {

    public IFBrannanFilter(Context context) {
        super("c = contrast(saturate(c, 0.6), 1.35); return c * vec3(1.05, 1.02, 0.82);");
    }
}
