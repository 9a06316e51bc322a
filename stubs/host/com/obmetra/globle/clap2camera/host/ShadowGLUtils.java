/*
 * Stand-in for the phone's GPU texture upload: a Robolectric shadow of GLUtils.texImage2D that
 * hands the Bitmap's pixels, as RGBA bytes, to Mesa's OpenGL ES 2 through LWJGL.
 */
package com.obmetra.globle.clap2camera.host;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.lwjgl.opengles.GLES20;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(GLUtils.class)
public class ShadowGLUtils {

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        ByteBuffer rgba = ByteBuffer.allocateDirect(w * h * 4);
        for (int p : pixels) {
            rgba.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) (p >>> 24));
        }
        rgba.flip();
        GLES20.glTexImage2D(target, level, GLES20.GL_RGBA, w, h, border, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
    }
}
