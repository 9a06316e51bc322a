package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Rise: brighter, soft and slightly warm. */
public class IFRiseFilter extends IFImageFilter {

    public IFRiseFilter(Context context) {
        super("c = pow(c, vec3(0.8)) * vec3(1.05, 1.0, 0.92); return contrast(c, 0.9);");
    }
}
