package com.obmetra.globle.clap2camera.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Base of the IF... filters: gpuimage's plain vertex shader and a fragment shader that works from
 * the photo alone. Each filter gives the body of look(c, uv), which turns the pixel colour c at
 * the picture position uv (0..1) into the filtered colour; the helpers below are there to use.
 */
public class IFImageFilter extends GPUImageFilter {

    private static final String HEAD = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
            + "vec3 contrast(vec3 c, float k) { return (c - 0.5) * k + 0.5; }\n"
            + "vec3 saturate(vec3 c, float k) { return mix(vec3(luma(c)), c, k); }\n"
            // 1.0 at the centre, 1.0 - k in the corners.
            + "float vignette(vec2 uv, float k) { vec2 d = uv - 0.5; return max(0.0, 1.0 - 2.0 * k * dot(d, d)); }\n"
            + "vec3 look(vec3 c, vec2 uv) {\n";

    private static final String TAIL = "\n}\n"
            + "void main() {\n"
            + "    vec4 p = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(clamp(look(p.rgb, textureCoordinate), 0.0, 1.0), p.a);\n"
            + "}\n";

    public IFImageFilter(String look) {
        super(NO_FILTER_VERTEX_SHADER, HEAD + look + TAIL);
    }
}
