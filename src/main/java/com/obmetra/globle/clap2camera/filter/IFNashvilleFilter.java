/*
 * Remaps channels so black becomes purple (0.2, 0.1, 0.25) and white becomes peach (1.0, 0.9,
 * 0.75), then saturation 1.2.
 */
package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Nashville: pink-peach wash, purple lifted blacks. */
public class IFNashvilleFilter extends IFImageFilter {

    public IFNashvilleFilter(Context context) {
        super("c = mix(vec3(0.2, 0.1, 0.25), vec3(1.0, 0.9, 0.75), c); return saturate(c, 1.2);");
    }
}
