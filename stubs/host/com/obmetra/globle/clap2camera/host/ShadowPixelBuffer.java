/*
 * Stand-in for the phone's GPU behind gpuimage's PixelBuffer: a Robolectric shadow that renders
 * into an EGL pbuffer of Mesa's software OpenGL ES 2 (surfaceless platform), reached through LWJGL.
 * The context is made current again in each call that renders, so it works from whichever thread
 * gpuimage uses (a background task for the thumbs, the main thread for the applied filter).
 */
package com.obmetra.globle.clap2camera.host;

import static org.lwjgl.egl.EGL10.*;
import static org.lwjgl.egl.EGL12.EGL_RENDERABLE_TYPE;
import static org.lwjgl.egl.EGL13.EGL_CONTEXT_CLIENT_VERSION;
import static org.lwjgl.egl.EGL13.EGL_OPENGL_ES2_BIT;
import static org.lwjgl.egl.EGL14.EGL_DEFAULT_DISPLAY;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import org.lwjgl.PointerBuffer;
import org.lwjgl.opengles.GLES;
import org.lwjgl.opengles.GLES20;
import org.lwjgl.opengles.GLESCapabilities;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;

@Implements(value = PixelBuffer.class, isInAndroidSdk = false)
public class ShadowPixelBuffer {

    private static long display;
    private static long config;
    private static GLESCapabilities gles;

    private int width;
    private int height;
    private long surface;
    private long context;
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void __constructor__(int width, int height) {
        this.width = width;
        this.height = height;
        synchronized (ShadowPixelBuffer.class) {
            if (display == 0) {
                long d = eglGetDisplay(EGL_DEFAULT_DISPLAY);
                check(eglInitialize(d, new int[1], new int[1]));
                PointerBuffer configs = PointerBuffer.allocateDirect(1);
                int[] count = new int[1];
                check(eglChooseConfig(d, new int[]{EGL_SURFACE_TYPE, EGL_PBUFFER_BIT,
                        EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8,
                        EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8, EGL_NONE}, configs, count) && count[0] > 0);
                config = configs.get(0);
                display = d;
            }
        }
        surface = eglCreatePbufferSurface(display, config, new int[]{EGL_WIDTH, width, EGL_HEIGHT, height, EGL_NONE});
        context = eglCreateContext(display, config, EGL_NO_CONTEXT, new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL_NONE});
        check(surface != EGL_NO_SURFACE && context != EGL_NO_CONTEXT);
        makeCurrent();
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        makeCurrent();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    @Implementation
    protected Bitmap getBitmap() {
        makeCurrent();
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        // GL rows run bottom up: row y of the picture is GL row height - 1 - y.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = ((height - 1 - y) * width + x) * 4;
                pixels[y * width + x] = (rgba.get(i + 3) & 0xFF) << 24 | (rgba.get(i) & 0xFF) << 16
                        | (rgba.get(i + 1) & 0xFF) << 8 | (rgba.get(i + 2) & 0xFF);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Implementation
    protected void destroy() {
        makeCurrent();
        // As the real one: two more frames run what the renderer queued (e.g. deleting the image).
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        eglMakeCurrent(display, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT);
        eglDestroySurface(display, surface);
        eglDestroyContext(display, context);
    }

    private void makeCurrent() {
        check(eglMakeCurrent(display, surface, surface, context));
        synchronized (ShadowPixelBuffer.class) {
            if (gles == null) {
                gles = GLES.createCapabilities();
            }
        }
        GLES.setCapabilities(gles);
    }

    private static void check(boolean ok) {
        if (!ok) {
            throw new IllegalStateException("EGL error 0x" + Integer.toHexString(eglGetError()));
        }
    }
}
