package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Lomo: loud colours, hard contrast, dark corners. */
public class IFLomoFilter extends IFImageFilter {

    public IFLomoFilter(Context context) {
        super("c = saturate(contrast(c, 1.4), 1.4); return c * vignette(uv, 1.4);");
    }
}
