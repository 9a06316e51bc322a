package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Walden: washed out and yellowish, more exposure. */
public class IFWaldenFilter extends IFImageFilter {

    public IFWaldenFilter(Context context) {
        super("c = c * 0.85 + vec3(0.15, 0.13, 0.02); return saturate(c, 0.9);");
    }
}
