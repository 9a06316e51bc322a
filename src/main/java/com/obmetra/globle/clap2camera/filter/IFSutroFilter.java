/*
 * Halves saturation and dims green; with vignette 1.2 the corners reach 1 - 1.2 = -0.2, clamped to
 * 0, so they go black.
 */
package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Sutro: dark purple-brown, muted, heavy vignette. */
public class IFSutroFilter extends IFImageFilter {

    public IFSutroFilter(Context context) {
        super("c = contrast(saturate(c, 0.5) * vec3(1.0, 0.85, 0.95), 1.2); return c * vignette(uv, 1.2);");
    }
}
