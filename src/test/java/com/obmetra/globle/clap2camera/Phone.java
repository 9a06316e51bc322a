/*
 * Steps shared by the tests, starting from the home screen given by Launcher and chaining screens
 * as the system would: follow takes the intent a screen started last and builds that activity with
 * it. waitFor drives the main looper and polls a condition for up to 15 s. picture writes the
 * scene JPEG and records its path in the cameraview.picture property, so each test that captures
 * calls it before the camera shoots.
 */
package com.obmetra.globle.clap2camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;

import com.obmetra.globle.clap2camera.host.Launcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The user's steps from the app's start, shared by the tests. */
final class Phone {

    static final int RED = 0xFFC82828, BLUE = 0xFF2828C8;

    private Phone() {
    }

    static HomeActivity start() {
        return (HomeActivity) Launcher.start();
    }

    /** Opens the screen that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // followed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        try {
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The started intent is passed so its extras arrive; setup runs the lifecycle through
            // resume.
            return (T) Robolectric.buildActivity(screen, next).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) {
        // Fifteen-second deadline; the looper is idled before every check so queued work runs, and
        // the 20 ms sleep lets other threads progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The scene in front of the lens: top half red, bottom half blue, with that EXIF orientation. */
    static File picture(int w, int h, int exif) throws Exception {
        int[] pixels = new int[w * h];
        // Pixels run row by row, so with even h the first half of the array is the top half: for
        // 400 by 300, indexes 0 to 59999 are the top 150 rows.
        Arrays.fill(pixels, 0, w * h / 2, RED);
        Arrays.fill(pixels, w * h / 2, w * h, BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exifData = new ExifInterface(file.getPath());
        exifData.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exif));
        exifData.saveAttributes();
        System.setProperty("cameraview.picture", file.getPath());
        return file;
    }

    static FolderActivity folder(HomeActivity home) {
        home.findViewById(R.id.btn_folder).performClick();
        return follow(home);
    }

    static CameraActivity1 camera() {
        HomeActivity home = start();
        home.findViewById(R.id.btn_camera).performClick();
        return follow(home);
    }

    /** The editor as the camera opens it, after a capture with no countdown. */
    static ActivityEditor editor() throws Exception {
        picture(1200, 900, 1);
        final CameraActivity1 camera = camera();
        // Three clicks from the default 3 s timer reach no timer.
        clickTimes(camera.findViewById(R.id.taken_picture_timer), 3);
        camera.findViewById(R.id.taken_picture_capture).performClick();
        // peekNextStartedActivity leaves the intent queued for follow to take.
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        return follow(camera);
    }

    static void clickTimes(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }

    /** Each colour channel within the tolerance. */
    static void assertColor(int want, int got, int tolerance) {
        // Shifts 0, 8 and 16 compare blue, green and red; alpha is ignored.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(got), want >> shift & 0xFF, got >> shift & 0xFF, tolerance);
        }
    }
}
