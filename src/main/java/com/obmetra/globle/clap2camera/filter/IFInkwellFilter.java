package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Inkwell: black and white with a little more contrast. */
public class IFInkwellFilter extends IFImageFilter {

    public IFInkwellFilter(Context context) {
        super("return vec3(luma(contrast(c, 1.15)));");
    }
}
