/*
 * Drives the camera screen under Robolectric: each test sets the scene the lens returns with
 * Phone.picture, opens the camera from the home screen through open(), then clicks buttons, sets
 * microphone levels or sends accelerometer events, and checks countdown text, sounds, icons and
 * the next started activity. Countdown and capture complete only after later main-looper work, so
 * tests poll with Phone.waitFor or wait a set span with pause. Media players created after open()
 * collect in sounds for played() to scan, and the @After step stops recording and sets the
 * microphone level back to 0.
 */
package com.obmetra.globle.clap2camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.cameraview.CameraView;
import com.obmetra.globle.clap2camera.host.ShadowMicrophone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * The camera screen under test; each open() replaces it, and closeMicrophone stops recording
     * on whichever one is current.
     */
    private CameraActivity1 cam;
    private CameraView lens;
    /**
     * Shadows of every media player made once the listener is set; JUnit builds a new instance per
     * test, so it starts empty each test but keeps players from every open() within one.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    private void open() {
        // Set before the camera starts so players the screen creates while starting are caught
        // too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        cam = Phone.camera();
        lens = cam.findViewById(R.id.camera);
    }

    private static Instrumentation system() {
        return InstrumentationRegistry.getInstrumentation();
    }

    /**
     * Tests make directories at these paths so the app cannot create files of those names.
     */
    private static File onStorage(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    @After
    public void closeMicrophone() {
        // cam is still null if a test fails before opening the camera.
        if (cam != null)
            cam.stopRecording();
        ShadowMicrophone.hear(0);
    }

    @Test
    public void shutterCountsDownThenHandsTheUprightPictureToTheEditor() throws Exception {
        // EXIF orientation 6 means a quarter turn clockwise: the red top ends on the right, the
        // blue bottom on the left, and the upright 300 by 400 picture times 3.6 gives the 1080 by
        // 1440 checked below.
        Phone.picture(400, 300, 6);
        open();
        cam.shutterButton.performClick();
        // The default timer is three seconds, so the first digit shown is 3.
        Phone.waitFor(() -> cam.countDown.getText().length() > 0);
        assertEquals("3", cam.countDown.getText().toString());
        assertEquals(View.VISIBLE, cam.countdown_layout.getVisibility());
        assertTrue(played(R.raw.beep));
        Phone.waitFor(cam::isFinishing);
        assertTrue(played(R.raw.shutter));
        assertEquals(ActivityEditor.class.getName(),
                shadowOf(cam).getNextStartedActivity().getComponent().getClassName());
        Bitmap shot = AppHelper.capture_Bit;
        assertEquals(1080, shot.getWidth());
        assertEquals(1440, shot.getHeight());
        // A tolerance of 15 per channel allows for JPEG loss; x 270 and 810 are the middles of the
        // left and right halves.
        Phone.assertColor(Phone.BLUE, shot.getPixel(270, 720), 15);
        Phone.assertColor(Phone.RED, shot.getPixel(810, 720), 15);
    }

    @Test
    public void loudClapCapturesOnlyWhileClapIsOn() throws Exception {
        Phone.picture(400, 300, 1);
        open();
        // Three clicks take the timer from 3 s through 5 and 10 to none, so a trigger captures at
        // once.
        Phone.clickTimes(cam.timerButton, 3);
        // 10000 does not trigger within 2.2 s while 10001 does, so capture needs a level above
        // 10000.
        ShadowMicrophone.hear(10000);
        pause(2200);
        assertFalse(cam.isFinishing());
        ShadowMicrophone.hear(10001);
        Phone.waitFor(cam::isFinishing);

        open();
        // One click turns clap off: then even 30000 takes nothing and no countdown appears.
        cam.clapButton.performClick();
        assertEquals(R.drawable.no_hand_button1, icon(cam.clapButton));
        ShadowMicrophone.hear(30000);
        pause(2200);
        assertFalse(cam.isFinishing());
        assertEquals(View.GONE, cam.countdown_layout.getVisibility());
    }

    @Test
    public void timerCyclesItsLengthsAndZeroCapturesAtOnce() throws Exception {
        Phone.picture(400, 300, 1);
        open();
        // From the default 3 s, four clicks run 5, 10, none and back to 3.
        int[] icons = {R.drawable.timer_5_button1, R.drawable.timer_10_button1, R.drawable.no_timer_button1,
                R.drawable.timer_3_button1};
        for (int i : icons) {
            cam.timerButton.performClick();
            assertEquals(i, icon(cam.timerButton));
        }
        // Three more reach no timer: the capture shows Snap! at once and no beep plays.
        Phone.clickTimes(cam.timerButton, 3);
        cam.shutterButton.performClick();
        Phone.waitFor(cam::isFinishing);
        assertEquals("Snap!", cam.countDown.getText().toString());
        assertFalse(played(R.raw.beep));
    }

    @Test
    public void backDuringTheCountdownStopsTheCapture() throws Exception {
        Phone.picture(400, 300, 1);
        open();
        // One click from the default gives the 5 s timer.
        cam.timerButton.performClick();
        cam.shutterButton.performClick();
        Phone.waitFor(() -> "5".contentEquals(cam.countDown.getText()));
        // Back stops the countdown: 1.5 s later it still reads 5 and nothing was started.
        cam.onBackPressed();
        pause(1500);
        assertEquals("5", cam.countDown.getText().toString());
        assertNull(shadowOf(cam).getNextStartedActivity());

        // Home: nothing is taken while away; back on the camera, the controls work again.
        open();
        cam.shutterButton.performClick();
        Phone.waitFor(() -> "3".contentEquals(cam.countDown.getText()));
        // Paused during the 3 s countdown, 3.5 s pass with no capture.
        system().callActivityOnPause(cam);
        pause(3500);
        assertNull(shadowOf(cam).getNextStartedActivity());
        system().callActivityOnResume(cam);
        for (View button : new View[]{cam.shutterButton, cam.switchcamButton, cam.clapButton, cam.timerButton, cam.flashButton})
            assertTrue(button.isEnabled());
        Phone.clickTimes(cam.timerButton, 3);
        cam.shutterButton.performClick();
        Phone.waitFor(cam::isFinishing);
    }

    @Test
    public void aCameraThatCannotStartKeepsTheShutterAndClapsOff() throws Exception {
        Phone.picture(400, 300, 1);
        HomeActivity home = Phone.start();
        // Camera permission is denied before the camera screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.btn_camera).performClick();
        cam = Phone.follow(home);
        assertEquals("Error! Camera not available!", ShadowToast.getTextOfLatestToast());
        assertFalse(cam.shutterButton.isEnabled());
        // No timer and a level of 20000, which captures in the switch test, still take nothing
        // here.
        Phone.clickTimes(cam.timerButton, 3);
        ShadowMicrophone.hear(20000);
        pause(1500);
        assertFalse(cam.isFinishing());
    }

    @Test
    public void unwritableStorageLeavesTheShutterWorkingAndALostPictureIsReported() throws Exception {
        // Neither the recorder's file nor the picture can be written there.
        Phone.picture(400, 300, 1);
        // Directories at both paths leave the recorder and the picture no way to create their
        // files.
        assertTrue(onStorage("clap2camera.3gp").mkdirs());
        assertTrue(onStorage("picture.jpg").mkdirs());
        open();
        Phone.clickTimes(cam.timerButton, 3);
        cam.shutterButton.performClick();
        Phone.waitFor(() -> "Error! Picture not saved!".equals(ShadowToast.getTextOfLatestToast()));
        // After the error the shutter works again, the countdown is hidden and no editor was
        // started.
        assertTrue(cam.shutterButton.isEnabled());
        assertEquals(View.GONE, cam.countdown_layout.getVisibility());
        assertNull(shadowOf(cam).getNextStartedActivity());

        // The empty picture directory deletes; a capture then succeeds although the recorder's
        // path stays blocked.
        assertTrue(onStorage("picture.jpg").delete());
        cam.shutterButton.performClick();
        Phone.waitFor(cam::isFinishing);
    }

    @Test
    public void flashCyclesAutoOffOn() {
        open();
        // Flash starts on auto; each click steps off, on, then auto, checking icon and mode
        // together.
        assertEquals(CameraView.FLASH_AUTO, lens.getFlash());
        int[][] steps = {{R.drawable.no_flash_button1, CameraView.FLASH_OFF},
                {R.drawable.flash_button1, CameraView.FLASH_ON}, {R.drawable.auto_flash_button1, CameraView.FLASH_AUTO}};
        for (int[] step : steps) {
            cam.flashButton.performClick();
            assertEquals(step[0], icon(cam.flashButton));
            assertEquals(step[1], lens.getFlash());
        }
    }

    @Test
    public void switchFlipsFacingAndKeepsListening() throws Exception {
        Phone.picture(400, 300, 1);
        open();
        cam.switchcamButton.performClick();
        assertEquals(CameraView.FACING_FRONT, lens.getFacing());
        cam.switchcamButton.performClick();
        assertEquals(CameraView.FACING_BACK, lens.getFacing());
        // After two switches, no timer and a level of 20000 still capture, so listening goes on.
        Phone.clickTimes(cam.timerButton, 3);
        ShadowMicrophone.hear(20000);
        Phone.waitFor(cam::isFinishing);
    }

    @Test
    public void landscapeAndBackTurnTheButtons() throws Exception {
        open();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                cam.getPackageManager().getActivityInfo(cam.getComponentName(), 0).screenOrientation);
        View[] buttons = {cam.shutterButton, cam.switchcamButton, cam.clapButton, cam.timerButton, cam.flashButton};
        // Gravity along x is landscape: each button's animation ends at 90 degrees within half a
        // degree; gravity along y brings them back to 0.
        turn(SensorManager.GRAVITY_EARTH, 0);
        for (View button : buttons)
            assertEquals(90, endAngle(button.getAnimation()), 0.5);
        turn(0, SensorManager.GRAVITY_EARTH);
        for (View button : buttons)
            assertEquals(0, endAngle(button.getAnimation()), 0.5);

        // One orientation listener, gone once the screen is.
        SensorManager sensors = (SensorManager) cam.getSystemService(Context.SENSOR_SERVICE);
        assertEquals(1, shadowOf(sensors).getListeners().size());
        system().callActivityOnPause(cam);
        system().callActivityOnStop(cam);
        system().callActivityOnDestroy(cam);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** Turns the phone: the accelerometer reports gravity along x (landscape) or along y (upright). */
    private static void turn(float x, float y) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, 0}).setTimestamp(System.nanoTime()).build());
    }

    /**
     * A player counts only once its state has left PREPARED, so a sound loaded but never started
     * does not.
     */
    private boolean played(int sound) {
        for (ShadowMediaPlayer player : sounds)
            if (player.getSourceResId() == sound && player.getState() != ShadowMediaPlayer.State.PREPARED)
                return true;
        return false;
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void pause(long millis) {
        // Waits real time while still idling the main looper, so posted work runs meanwhile.
        long end = System.currentTimeMillis() + millis;
        Phone.waitFor(() -> System.currentTimeMillis() >= end);
    }

    private static double endAngle(Animation animation) {
        Transformation end = new Transformation();
        // Started at 0 and read at 100000 ms, so any animation shorter than that is read at its
        // end.
        animation.setStartTime(0);
        animation.getTransformation(100000, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // A rotation by θ puts cos θ at index 0 and sin θ at index 3, so atan2 returns θ: a
        // 90-degree turn gives 1 over 0, hence 90; pivot translation does not touch these entries.
        return Math.toDegrees(Math.atan2(m[3], m[0]));
    }
}
