/*
 * Mutes saturation to 0.85 and remaps it between warm dark and light tints; black ends near 0.08
 * red after contrast.
 */
package com.obmetra.globle.clap2camera.filter;

import android.content.Context;

/** Valencia: warm, faded, a little muted. */
public class IFValenciaFilter extends IFImageFilter {

    public IFValenciaFilter(Context context) {
        super("c = mix(vec3(0.1, 0.06, 0.04), vec3(1.0, 0.95, 0.85), saturate(c, 0.85)); return contrast(c, 1.05);");
    }
}
