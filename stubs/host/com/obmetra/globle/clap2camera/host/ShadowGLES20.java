/*
 * Stand-in for the phone's GPU: a Robolectric shadow of android.opengl.GLES20 that hands each call
 * gpuimage makes when it filters a Bitmap to the same call of Mesa's OpenGL ES 2 through LWJGL
 * (org.lwjgl.opengles.GLES20 below). The context is the one ShadowPixelBuffer made current.
 */
package com.obmetra.globle.clap2camera.host;

import org.lwjgl.opengles.GLES20;
import org.lwjgl.system.MemoryUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.util.Arrays;

@Implements(android.opengl.GLES20.class)
public class ShadowGLES20 {

    @Implementation
    protected static void glActiveTexture(int texture) {
        GLES20.glActiveTexture(texture);
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        GLES20.glAttachShader(program, shader);
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        GLES20.glBindTexture(target, texture);
    }

    @Implementation
    protected static void glClear(int mask) {
        GLES20.glClear(mask);
    }

    @Implementation
    protected static void glClearColor(float red, float green, float blue, float alpha) {
        GLES20.glClearColor(red, green, blue, alpha);
    }

    @Implementation
    protected static void glCompileShader(int shader) {
        GLES20.glCompileShader(shader);
    }

    @Implementation
    protected static int glCreateProgram() {
        return GLES20.glCreateProgram();
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return GLES20.glCreateShader(type);
    }

    @Implementation
    protected static void glDeleteProgram(int program) {
        GLES20.glDeleteProgram(program);
    }

    @Implementation
    protected static void glDeleteShader(int shader) {
        GLES20.glDeleteShader(shader);
    }

    /**
     * Android's binding throws IllegalArgumentException for a null array, a negative offset or
     * fewer than n slots after offset; here those cases fall to Arrays.copyOfRange, whose
     * exceptions differ.
     */
    @Implementation
    protected static void glDeleteTextures(int n, int[] textures, int offset) {
        GLES20.glDeleteTextures(Arrays.copyOfRange(textures, offset, offset + n));
    }

    @Implementation
    protected static void glDisable(int cap) {
        GLES20.glDisable(cap);
    }

    @Implementation
    protected static void glDisableVertexAttribArray(int index) {
        GLES20.glDisableVertexAttribArray(index);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        GLES20.glDrawArrays(mode, first, count);
    }

    @Implementation
    protected static void glEnableVertexAttribArray(int index) {
        GLES20.glEnableVertexAttribArray(index);
    }

    /**
     * LWJGL takes only whole arrays, so the names are generated into a fresh array of n and copied
     * in at offset; unlike Android, no IllegalArgumentException guards a null array, a negative
     * offset or a short one, and System.arraycopy or the allocation throws instead.
     */
    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        int[] names = new int[n];
        GLES20.glGenTextures(names);
        System.arraycopy(names, 0, textures, offset, n);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = GLES20.glGetProgrami(program, pname);
    }

    @Implementation
    protected static String glGetShaderInfoLog(int shader) {
        return GLES20.glGetShaderInfoLog(shader);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        params[offset] = GLES20.glGetShaderi(shader, pname);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    @Implementation
    protected static void glLinkProgram(int program) {
        GLES20.glLinkProgram(program);
    }

    @Implementation
    protected static void glShaderSource(int shader, String string) {
        GLES20.glShaderSource(shader, string);
    }

    @Implementation
    protected static void glTexParameterf(int target, int pname, float param) {
        GLES20.glTexParameterf(target, pname, param);
    }

    @Implementation
    protected static void glUniform1i(int location, int x) {
        GLES20.glUniform1i(location, x);
    }

    @Implementation
    protected static void glUseProgram(int program) {
        GLES20.glUseProgram(program);
    }

    /** ptr is a direct buffer kept by the caller (client-side vertex array), read from its position. */
    @Implementation
    protected static void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {
        GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, MemoryUtil.memAddress(ptr));
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        GLES20.glViewport(x, y, width, height);
    }
}
