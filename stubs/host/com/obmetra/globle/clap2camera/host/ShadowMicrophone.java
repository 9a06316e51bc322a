/*
 * Stand-in for the phone's microphone: a Robolectric shadow of MediaRecorder whose getMaxAmplitude
 * answers the peak level a run makes heard, once, then 0 (the peak since the previous call). Only
 * the recorder started last holds the microphone; older ones hear nothing.
 */
package com.obmetra.globle.clap2camera.host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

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
    protected void start() {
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
