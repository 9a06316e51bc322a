/*
 * Stand-in for the phone's microphone: a Robolectric shadow of MediaRecorder whose getMaxAmplitude
 * answers the peak level a run makes heard, once, then 0 (the peak since the previous call). Only
 * the recorder started last holds the microphone; older ones hear nothing. As on a device, prepare
 * fails with IOException when the output file cannot be written, and start fails unless prepared.
 */
package com.obmetra.globle.clap2camera.host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {

    private static int peak;
    private static ShadowMicrophone listening;

    /** A sound of this peak level reaches the microphone. */
    public static synchronized void hear(int level) {
        peak = level;
    }

    @Implementation
    @Override
    protected void prepare() {
        try {
            new RandomAccessFile(getOutputPath(), "rw").close();
        } catch (IOException e) {
            ShadowMicrophone.<RuntimeException>rethrow(e);
        }
        super.prepare();
    }

    /** Throws the checked exception that MediaRecorder.prepare declares and this override can't. */
    @SuppressWarnings("unchecked")
    private static <E extends Exception> void rethrow(Exception e) throws E {
        throw (E) e;
    }

    @Implementation
    @Override
    protected void start() {
        if (getState() != STATE_PREPARED) {
            throw new IllegalStateException("start before prepare");
        }
        super.start();
        synchronized (ShadowMicrophone.class) {
            listening = this;
        }
    }

    @Implementation
    protected int getMaxAmplitude() {
        synchronized (ShadowMicrophone.class) {
            if (listening != this) {
                return 0;
            }
            int level = peak;
            peak = 0;
            return level;
        }
    }
}
