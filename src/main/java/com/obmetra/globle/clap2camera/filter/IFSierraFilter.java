package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Sierra: faded, soft, less colour, a light vignette. */
public class IFSierraFilter extends IFImageFilter {

    public IFSierraFilter(Context context) {
        super("c = mix(vec3(0.1, 0.08, 0.1), vec3(0.95, 0.93, 0.88), saturate(c, 0.75)); return c * vignette(uv, 0.5);");
    }
}
