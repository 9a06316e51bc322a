/*
 * Raises red and lowers blue, adds a warm offset, then contrast: before contrast and clamping,
 * white becomes (1.28, 1.03, 0.65).
 */
package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Lord Kelvin: a strong orange glow. */
public class IFLordKelvinFilter extends IFImageFilter {

    public IFLordKelvinFilter(Context context) {
        super("c = c * vec3(1.2, 1.0, 0.65) + vec3(0.08, 0.03, 0.0); return contrast(c, 1.15);");
    }
}
