/*
 * Takes a photo when the shutter is pressed or the microphone hears a loud sound, after a
 * countdown of 0, 3, 5 or 10 seconds. onResume calls initCamera, which starts the CameraView
 * preview and a MediaRecorder whose peak level a Timer checks each second; a loud peak clicks the
 * shutter, which disables the controls, stops that check and runs a countdown Timer whose last
 * tick asks CameraView for a picture. mCallback writes the JPEG to a file on a background thread,
 * then the UI thread decodes it, rotates it by its EXIF angle, scales it to 1080 pixels wide and
 * hands it to ActivityEditor through AppHelper.capture_Bit.
 */
package com.obmetra.globle.clap2camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.cameraview.CameraView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity1 extends Activity {

    /**
     * Size of the default display in pixels, set on each onCreate; being static, the values are
     * shared by every instance of this activity.
     */
    static int displayWidth, displayHeight;

    ImageView switchcamButton, clapButton, timerButton, flashButton, shutterButton;
    private CameraView mPreview;
    private OrientationEventListener orientationEventListener;
    /**
     * Both run on java.util.Timer threads, so their tasks only post work to the UI thread through
     * runOnUiThread instead of touching views directly.
     */
    private Timer mShutterTimer, mRecorderTimer;
    TextView countDown;
    RelativeLayout countdown_layout;
    private String takenPicturePath;
    /**
     * Set by the first shutter click and cleared only by initCamera and onBackPressed, so a second
     * click or clap during a countdown starts no second timer.
     */
    private boolean isCurrentlyTaking;
    private boolean isClapEnabled;
    Animation pushanim;
    /**
     * Index into timerCountdownAr, which holds countdown lengths in seconds; onCreate sets it to
     * 1, so a new screen starts with a 3 second countdown.
     */
    private int timerCountdownIdx = 0;
    private int[] timerCountdownAr = {0, 3, 5, 10};
    /**
     * Either "portrait" or "landscape", switched by OrientationChanged; animateButtons reads it to
     * pick the rotation animation.
     */
    private String statusOrientation = "portrait";
    /**
     * FLASH_OPTIONS and FLASH_ICONS are parallel arrays indexed by mCurrentFlash, so they must
     * keep the same length and order.
     */
    private static final int[] FLASH_OPTIONS = {
            CameraView.FLASH_AUTO,
            CameraView.FLASH_OFF,
            CameraView.FLASH_ON,
    };

    private static final int[] FLASH_ICONS = {
            R.drawable.auto_flash_button1,
            R.drawable.no_flash_button1,
            R.drawable.flash_button1,
    };
    /**
     * Starts at 0, the FLASH_AUTO entry, which matches the mode initButtons sets on the preview.
     */
    private int mCurrentFlash;
    private Toast filterToast;
    /**
     * Created lazily by getBackgroundHandler on the first picture; onDestroy quits its looper.
     */
    private Handler mBackgroundHandler;
    /**
     * Set to 90 only by setImageRotation when the EXIF angle is 90.
     */
    int rotaionchance = 0;
    boolean isInFullPict;
    /**
     * The temporary JPEG written by onPictureTaken; it is deleted after the editor has been
     * started.
     */
    File file;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, so the activity stays open with
        // whatever was set up before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_camera);
            pushanim = AnimationUtils.loadAnimation(this, R.anim.viewpush);
            Display display = getWindowManager()
                    .getDefaultDisplay();
            displayWidth = (display.getWidth());
            displayHeight = (display.getHeight());

            countdown_layout = findViewById(R.id.countdown_layout);
            countDown = findViewById(R.id.countDown);

            mPreview = findViewById(R.id.camera);
            if (mPreview != null)
                mPreview.addCallback(mCallback);

            isClapEnabled = true;
            timerCountdownIdx = 1;
            isInFullPict=false;
            // The listener is created with the application context and runs until onDestroy
            // disables it.
            orientationEventListener = new OrientationChanged(getApplicationContext(), SensorManager.SENSOR_DELAY_GAME);
            orientationEventListener.enable();
            isInFullPict=false;
            initButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shutter, clap and timer buttons are always wired; the switch and flash buttons are wired
     * only when the device has more than one camera or a flash, so those two fields can stay null.
     */
    private void initButtons() {

        shutterButton=findViewById(R.id.taken_picture_capture);
        shutterButton.setOnClickListener(new shutter());

        // With a single camera the switch button is never wired, so switchcamButton stays null;
        // animateButtons and EnableFalse check it.
        if (Camera.getNumberOfCameras() > 1) {
            switchcamButton = findViewById(R.id.taken_picture_cam_typ);
            switchcamButton.setImageResource(R.drawable.switchcam_button1);
            switchcamButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    v.startAnimation(pushanim);
                    if(mPreview!=null) {
                        int facing = mPreview.getFacing();
                        // Toggles between front and back; any value other than FACING_FRONT
                        // switches to the front camera.
                        mPreview.setFacing(facing == CameraView.FACING_FRONT ?
                                CameraView.FACING_BACK : CameraView.FACING_FRONT);
                    }
                    // The old recorder and its poll timer are released before initCamera creates
                    // new ones in startRecording, which overwrites both fields.
                    stopRecording();
                    initCamera();
                }
            });
        }

        clapButton=findViewById(R.id.taken_picture_clap);
        clapButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                v.startAnimation(pushanim);
                // Only the RecorderTick check reads this flag; the recorder keeps running while
                // claps are off.
                isClapEnabled = !isClapEnabled;
                clapButton.setImageResource(isClapEnabled ? R.drawable.hand_button1 : R.drawable.no_hand_button1);
            }
        });
        timerButton=findViewById(R.id.taken_picture_timer);
        timerButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                v.startAnimation(pushanim);
                // Cycles through the four lengths; for example, index 3 (10 s) becomes 4 % 4 = 0,
                // which means no countdown.
                timerCountdownIdx++ ;
                timerCountdownIdx %= timerCountdownAr.length;

                // Fallback icon in case a length outside the switch cases is added to
                // timerCountdownAr.
                int timerIcon = R.drawable.timer_3_button1;
                switch(timerCountdownAr[timerCountdownIdx]){
                    case 0:
                        timerIcon = R.drawable.no_timer_button1;
                        break;
                    case 3:
                        timerIcon = R.drawable.timer_3_button1;
                        break;
                    case 5:
                        timerIcon = R.drawable.timer_5_button1;
                        break;
                    case 10:
                        timerIcon = R.drawable.timer_10_button1;
                        break;
                }
                timerButton.setImageResource(timerIcon);
            }
        });

        // Auto flash is set even on devices without a flash; there flashButton stays null and
        // mCurrentFlash stays 0.
        mPreview.setFlash(FLASH_OPTIONS[0]);
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            flashButton=findViewById(R.id.taken_picture_flash);
            flashButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    v.startAnimation(pushanim);
                    if (mPreview != null) {
                        // Wraps around the three modes; for example, 2 (on) becomes 3 % 3 = 0
                        // (auto).
                        mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
                        flashButton.setImageResource(FLASH_ICONS[mCurrentFlash]);
                        mPreview.setFlash(FLASH_OPTIONS[mCurrentFlash]);
                    }
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause stops the preview and the recorder, so each resume has to start both again.
        initCamera();
    }

    /**
     * Every resume or camera switch starts the preview, clears isCurrentlyTaking and enables the
     * controls so the shutter accepts a new capture, and starts listening for claps again. If the
     * camera fails to start, the shutter stays disabled and no clap is listened for.
     */
    public void initCamera(){
        try {
            mPreview.start();
        }catch(Exception e)
        {
            Log.e(getString(R.string.app_name), "failed to start camera", e);
            Toast.makeText(this, "Error! Camera not available!", Toast.LENGTH_LONG).show();
            shutterButton.setEnabled(false);
            return;
        }


        isCurrentlyTaking = false;
        countdown_layout.setVisibility(View.GONE);
        // flashButton and switchcamButton may be null when they were never wired, hence the check.
        for (View button : new View[]{shutterButton, timerButton, clapButton, flashButton, switchcamButton})
            if (button != null)
                button.setEnabled(true);
        // The countdown overlay is hidden above because a previous capture may have left "Snap!"
        // visible.
        startRecording();
        animateButtons();
    }


    /**
     * Stops the CameraView preview first so the device is free, then opens it through the legacy
     * Camera API; returns null if opening throws.
     */
    public Camera safeCameraOpen(int id) {
        Camera camera = null;
        try {
            releaseCameraAndPreview();
            camera = Camera.open(id);
        }
        catch (Exception e) {
            Log.e(getString(R.string.app_name), "failed to open camera");
        }
        return camera;
    }

    /**
     * Errors are swallowed so that pausing, going back or opening a camera still proceeds when the
     * preview was never started.
     */
    private void releaseCameraAndPreview() {
        try {
            mPreview.stop();
        }catch(Exception e)
        {
            e.toString();
        }
    }

    private MediaRecorder mRecorder = null;

    /**
     * Records the microphone to a fixed .3gp file in external storage only so that getMaxAmplitude
     * can be polled; deleteRecordedFile removes the same path.
     */
    public void startRecording() {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/clap2camera.3gp";

        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the file and encoder set
        // before prepare, so this order must be kept.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(path);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            // Without a prepared recorder there is no clap to listen for; the shutter still works.
            Log.e(getString(R.string.app_name), "prepare recorder failed");
            mRecorder.release();
            mRecorder = null;
        }

        // Poll the microphone level once a second; a loud sound triggers the shutter
        mRecorderTimer = new Timer();
        // Delay 0 and period 1000 ms, so the first check runs at once and then once a second until
        // stopRecording cancels the timer.
        mRecorderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try{
                    runOnUiThread(new RecorderTick());
                }catch(Exception e)
                {
                    Log.e(getString(R.string.app_name), e.toString());
                }
            }

            class RecorderTick implements Runnable {

                @Override
                public void run() {
                    // getMaxAmplitude returns the peak since the previous call, so each tick sees
                    // the loudest moment of the last second; for example, a clap peaking at 15000
                    // exceeds 10000 and clicks the shutter.
                    if (mRecorder != null && isClapEnabled
                            && mRecorder.getMaxAmplitude() > 10000)
                        shutterButton.performClick();
                }

            }
        }, 0, 1000);
    }
    /**
     * The timer is cancelled first; a tick already posted to the UI thread then finds mRecorder
     * null and does nothing.
     */
    public void stopRecording() {
        try {
            if (mRecorderTimer != null)
                mRecorderTimer.cancel();

            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    // stop() throws when no audio was recorded yet; the recorder is released anyway.
                    Log.e(getString(R.string.app_name), "stop recorder failed");
                }
                mRecorder.release();
                mRecorder = null;
            }
        }catch(Exception e){}
    }

    /**
     * The result of delete is ignored, so a missing file is not reported.
     */
    public void deleteRecordedFile() {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/clap2camera.3gp";
        File audiofile = new File(path);
        audiofile.delete();
    }

    /**
     * A running countdown is cancelled, as on back; the resume then makes the camera ready again.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Cancelling a countdown leaves isCurrentlyTaking true until the initCamera call from the
        // next onResume clears it.
        if (mShutterTimer != null)
            mShutterTimer.cancel();
        stopRecording();
        releaseCameraAndPreview();
    }

    @Override
    protected void onDestroy() {
        // quitSafely lets a picture write already queued on the background thread finish before
        // the thread ends.
        orientationEventListener.disable();
        if (mBackgroundHandler != null)
            mBackgroundHandler.getLooper().quitSafely();
        super.onDestroy();
    }

    /**
     * Only plays the shutter sound; the capture itself is the mPreview.takePicture call that
     * follows it in the countdown tick.
     */
    public void takePicture() {
        try {
            MediaPlayer shutter = MediaPlayer.create(this, R.raw.shutter);
            shutter.setOnCompletionListener(releaseSound);
            shutter.start();
        }catch (Exception e){}
    }

    /**
     * Frees each sound's player once it has played.
     */
    private final MediaPlayer.OnCompletionListener releaseSound = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    /**
     * Only onPictureTaken does any work; the open and close events are ignored.
     */
    private CameraView.Callback mCallback
            = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // The file write runs on the background HandlerThread so that disk I/O does not block
            // the UI thread.
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {


                    try
                    {
                        // The name is fixed, so each capture overwrites the previous picture.jpg
                        // in the root of external storage.
                        file = new File(
                                Environment.getExternalStorageDirectory(),
                                "picture.jpg");
                        OutputStream os = null;
                        try {
                            os = new FileOutputStream(file);
                            os.write(data);
                            os.close();
                        } catch (IOException e) {
                            // The capture is lost: say so and make the camera ready again.
                            Log.e(getString(R.string.app_name), "writing the picture failed", e);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CameraActivity1.this, "Error! Picture not saved!", Toast.LENGTH_LONG).show();
                                    initCamera();
                                }
                            });
                            // The return skips the decoding step, so the editor is not opened for
                            // this capture.
                            return;
                        } finally {
                            if (os != null) {
                                try {
                                    os.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        // The preview is stopped once the bytes are on disk, before the hand-off
                        // to the editor.
                        mPreview.stop();
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()

                            {

                                try
                                {
                                    mPreview.setVisibility(View.GONE);
                                    // Both the decode and the EXIF read use the saved file rather
                                    // than the byte array.
                                    Bitmap bitimage = convertBitmap(Environment
                                            .getExternalStorageDirectory() + "/picture.jpg");

                                    // checkOrientation returns null when the EXIF data cannot be
                                    // read; the next line then throws, and the outer catch ends
                                    // the handler without opening the editor.
                                    Bitmap rotatedBitmap=checkOrientation(bitimage,Environment
                                            .getExternalStorageDirectory() + "/picture.jpg");
                                    double inHeight = rotatedBitmap.getHeight();
                                    double inWidth = rotatedBitmap.getWidth();

                                    // scale to a width of 1080, keeping the aspect ratio
                                    double widthRatio = 1080 / inWidth;

                                    // Worked example: a 3024×4032 portrait bitmap gives a ratio of
                                    // 1080/3024 ≈ 0.357 and a height of 4032 × 0.357 = 1440; the
                                    // cast below drops any fraction.
                                    double outHeight = inHeight * widthRatio;

                                    try {
                                        // The scaled bitmap goes into the static
                                        // AppHelper.capture_Bit; the temporary JPEG is deleted
                                        // only after getDrawCatch has started the editor.
                                        AppHelper.capture_Bit = Bitmap.createScaledBitmap(rotatedBitmap, 1080, (int) outHeight, true);
                                        getDrawCatch();
                                        file.delete();

                                    }
                                    catch (Exception e){
                                        e.toString();
                                    }

                                }

                                catch (Exception e)
                                {
                                    e.toString();
                                }

                            }
                        });


                    }
                    catch (Exception e)
                    {
                        e.toString();
                    }


                }
            });

        }

    };


    /**
     * Each button gets its own freshly loaded animation: rotate_min_90 in portrait and rotate_90
     * otherwise, with fill-after so it keeps its final angle.
     */
    public void animateButtons()
    {
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_90);
        if(statusOrientation.equals("portrait"))
            rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_min_90);
        rotation.setFillEnabled(true);
        rotation.setFillAfter(true);

        if(shutterButton!=null)
        {
            rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_90);
            if(statusOrientation.equals("portrait"))
                rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_min_90);
            rotation.setFillEnabled(true);
            rotation.setFillAfter(true);
            shutterButton.startAnimation(rotation);
        }
        if(switchcamButton!=null)
        {
            rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_90);
            if(statusOrientation.equals("portrait"))
                rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_min_90);
            rotation.setFillEnabled(true);
            rotation.setFillAfter(true);
            switchcamButton.startAnimation(rotation);
        }
        if(clapButton!=null)
        {
            rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_90);
            if(statusOrientation.equals("portrait"))
                rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_min_90);
            rotation.setFillEnabled(true);
            rotation.setFillAfter(true);
            clapButton.startAnimation(rotation);
        }
        if(timerButton!=null)
        {
            rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_90);
            if(statusOrientation.equals("portrait"))
                rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_min_90);
            rotation.setFillEnabled(true);
            rotation.setFillAfter(true);
            timerButton.startAnimation(rotation);
        }
        if(flashButton!=null)
        {
            rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_90);
            if(statusOrientation.equals("portrait"))
                rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_min_90);
            rotation.setFillEnabled(true);
            rotation.setFillAfter(true);
            flashButton.startAnimation(rotation);
        }
    }

    /**
     * Uses hysteresis: it switches to portrait at 315–359 or 0–45 degrees and to landscape at
     * 226–314. For example, 270 while in portrait switches to landscape, 300 while in landscape
     * changes nothing, and a later 10 switches back; -1 (device lying flat) matches neither range.
     */
    class OrientationChanged extends OrientationEventListener {

        OrientationChanged(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int or) {
            if(statusOrientation.equalsIgnoreCase("landscape") && ((or >= 315 && or < 360) || (or >= 0 && or <= 45)))
            {
                statusOrientation = "portrait";
                animateButtons();
            }
            else if(statusOrientation.equalsIgnoreCase("portrait") && or < 315 && or > 225)
            {
                statusOrientation = "landscape";
                animateButtons();
            }
        }
    }

    /**
     * Every click disables the controls, but only the first click while isCurrentlyTaking is false
     * starts a countdown. It also stops the clap check for the rest of this capture; initCamera
     * starts it again.
     */
    class shutter implements View.OnClickListener{
        public void onClick(View v) {
            EnableFalse();
            shutterButton.setEnabled(false);

            if (!isCurrentlyTaking) {
                isCurrentlyTaking = true;

                mShutterTimer = new Timer();
                mShutterTimer.schedule(new ShutterTimer(), 0, 1000);
                stopRecording();
            }
        }

        class ShutterTimer extends TimerTask {
            /**
             * The length is read when the task is created, so a countdown in progress keeps its
             * length.
             */
            int countdown = timerCountdownAr[timerCountdownIdx];
            Toast toast = null;
            String countdownText;

            @Override
            public void run() {
                try{
                    runOnUiThread(new ShutterCountdownTick());
                }catch (Exception e)
                {
                    Log.e(getString(R.string.app_name), e.toString());
                }

            }

            class ShutterCountdownTick implements Runnable {
                @SuppressLint("ShowToast")
                @Override
                public void run() {
                    if (countdown > 0) {
                        MediaPlayer beep = MediaPlayer.create(getApplicationContext(), R.raw.beep);
                        beep.setOnCompletionListener(releaseSound);
                        beep.start();
                        if (toast != null)
                            toast.cancel();
                        countdownText = String.valueOf(countdown);
                        countDown.setText(countdownText);
                        countdown_layout.setVisibility(View.VISIBLE);
                    }
                    // Trace for 3: the ticks at 0, 1 and 2 s show 3, 2 and 1; the tick at 3 s
                    // takes countdown from 0 to -1 and fires. With 0, the first tick fires at
                    // once.
                    countdown--;

                    if (countdown < 0) {
                        countDown.setText("Snap!");
                        countdown_layout.setVisibility(View.VISIBLE);
                        takePicture();
                        mPreview.takePicture();
                        // Cancelled after the first snap, so the task fires the camera once.
                        mShutterTimer.cancel();
                    }
                }
            }
        }
    }

    /**
     * Builds Pictures/<app name>/IMG_yyyyMMdd_HHmmss.jpg and records it in takenPicturePath. It
     * returns null if the directory cannot be created, and two captures within the same second get
     * the same name.
     */
    private File getOutputImageFile() {

        File pictureDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));

        if (!pictureDir.exists()) {
            if (!pictureDir.mkdirs()) {
                Log.d(getString(R.string.app_name), "failed to create directory");
                return null;
            }

            Log.d(getString(R.string.app_name), "directory created: " + pictureDir.getPath());
        }

        String fileName = "IMG_" +
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

        takenPicturePath = pictureDir.getPath() + File.separator + fileName;
        return new File(takenPicturePath);
    }

    /**
     * The first pass reads only the dimensions, which are -1 when the file cannot be decoded. The
     * sample size is the longest side divided by thumbnailSize; for example, 4032/300 = 13, which
     * the decoder lowers to the power of two 8.
     */
    private Bitmap getThumbnailBitmap(String path, int thumbnailSize) {

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if ((bounds.outWidth == -1) || (bounds.outHeight == -1)) {
            return null;
        }

        int originalSize = (bounds.outHeight > bounds.outWidth) ?
                bounds.outHeight : bounds.outWidth;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = originalSize / thumbnailSize;
        return BitmapFactory.decodeFile(path, opts);
    }

    @Override
    public void onBackPressed() {
        // The call to super finishes the activity; the cleanup below runs as well, and onPause
        // repeats the recorder and preview stop.
        super.onBackPressed();

        releaseCameraAndPreview();
        isCurrentlyTaking = false;
        if (mShutterTimer != null)
            mShutterTimer.cancel();

        stopRecording();
    }

    /**
     * A positive postRotate angle turns the image clockwise by 90 degrees, so the result swaps
     * width and height; the source bitmap is left as it is.
     */
    public Bitmap rotated_bit(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void EnableFalse() {
        try {
            timerButton.setEnabled(false);
            clapButton.setEnabled(false);
            if (flashButton != null)
                flashButton.setEnabled(false);
            if (switchcamButton != null)
                switchcamButton.setEnabled(false);
        }
        catch (Exception e)
        {
        }
    }
    public static Bitmap RotateBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }



    /**
     * Type 1 flips top to bottom and type 2 mirrors left to right; any other type returns null.
     */
    public Bitmap flip(Bitmap d,int type)
    {
        Matrix m = new Matrix();
        if(type==1)
        {
            m.preScale(1, -1); //flipping bitmap
        }else if(type==2)
        {
            m.preScale(-1, 1);
        }else
        {
            return null;
        }
        return Bitmap.createBitmap(d, 0, 0, d.getWidth(), d.getHeight(), m, true);

    }


    /**
     * Writes back the EXIF code that matches the decoded angle, so flip or transpose values become
     * ORIENTATION_NORMAL. Only 90 sets rotaionchance.
     */
    private void setImageRotation(String imagePath)
    {
        try
        {
            ExifInterface ei = new ExifInterface(imagePath);

            int exiforientation=ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int exifdegree=exifToDegrees(exiforientation);

            int orientation;
            switch(exifdegree){
                case 90:
                    orientation=ExifInterface.ORIENTATION_ROTATE_90;
                    rotaionchance=90;
                    break;

                case 180:
                    orientation=ExifInterface.ORIENTATION_ROTATE_180;
                    break;

                case 270:
                    orientation=ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                default:
                    orientation=ExifInterface.ORIENTATION_NORMAL;
                    break;
            }

            // The orientation code is written as its decimal string, and saveAttributes rewrites
            // the file in place.
            ei.setAttribute(ExifInterface.TAG_ORIENTATION, orientation + "");
            ei.saveAttributes();

        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }

    }


    /**
     * The first call creates and starts a single thread; every later picture write queues on it in
     * order.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }


    // process the image.
    public static Bitmap convertBitmap(String path)
    {
        // Set the options to use when decoding an image.
        BitmapFactory.Options options = new BitmapFactory.Options();

        // inTempStorage gives the decoder a 32 KB scratch buffer.
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[32 * 1024];
        Bitmap tp = null;
        File file = new File(path);
        FileInputStream fs = null;

        try
        {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        if (fs != null)
        {
            try
            {
                tp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);

            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                if (fs != null)
                {
                    try
                    {
                        fs.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Returns null when the file is missing or cannot be decoded.
        return tp;
    }


    /**
     * Only the three rotate codes produce a new bitmap; normal, undefined, flipped and transposed
     * values return the input unchanged. Any exception, including an unreadable EXIF block,
     * returns null.
     */
    public Bitmap checkOrientation(Bitmap bitmap,String path) throws IOException {


        try
        {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            Bitmap rotatedBitmap = null;

            switch(orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedBitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedBitmap = rotateImage(bitmap, 270);
                    break;

                default:
                    rotatedBitmap = bitmap;
            }

            return rotatedBitmap;

        }catch (Exception e){e.toString();}

        return null;

    }



    /**
     * Returns a new bitmap rotated clockwise by degree, with filtering; for 90 or 270 the width
     * and height are swapped.
     */
    public static Bitmap rotateImage(Bitmap src, float degree)
    {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    /**
     * finish removes this screen, so pressing back in the editor does not return to the camera.
     */
    public void getDrawCatch()

    {
        try
        {
            countdown_layout.setVisibility(RelativeLayout.GONE);
            startActivity(new Intent(CameraActivity1.this, ActivityEditor.class));
            finish();

        }
        catch (Exception e)
        {
            e.toString();
        }
    }

    /**
     * Only the three rotate codes map to an angle; every other code, including the flip and
     * transpose codes, maps to 0.
     */
    private static int exifToDegrees(int exifOrientation)
    {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }
        return 0;
    }

}
