/*
 * The warm tint is weighted by 1 - 2·length(uv - 0.5): 1 at the centre, 0 at the edge midpoints
 * and about -0.41 in the corners, where it cools.
 */
package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Toaster: hot orange centre, burnt edges. */
public class IFToasterFilter extends IFImageFilter {

    public IFToasterFilter(Context context) {
        super("c = c * vec3(1.15, 0.95, 0.8) + vec3(0.1, 0.02, -0.05) * (1.0 - 2.0 * length(uv - 0.5)); return contrast(c, 1.2) * vignette(uv, 0.7);");
    }
}
