/*
 * Shows the images saved in the Clap2Camera folder on external storage as a grid, newest first,
 * and lets the user open one in a full-screen dialog to share it, delete it or go to HomeActivity.
 * onCreate lists the folder once into two parallel arrays of paths and names, which the grid
 * adapter and every dialog index by grid position. A confirmed delete restarts the activity so
 * that those arrays are rebuilt. Each resume walks a chain of stored FastSave flags that decides
 * whether to load an AdMob interstitial and a Facebook native banner or to hide the ad area.
 * Pressing back may show the interstitial first, and the activity closes once it is closed or when
 * none is ready.
 */
package com.obmetra.globle.clap2camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class FolderActivity extends Activity {

    /**
     * Absolute paths of the folder's files in sorted order, so index i is the file shown at grid
     * position i; it is handed to the adapter and read again by the zoom, share and delete
     * handlers.
     */
    private String[] FilePathStrings;
    /**
     * File names in the same order as FilePathStrings, so both arrays must stay the same length
     * and order.
     */
    private String[] FileNameStrings;
    private File[] listFile;
    File file;
    GridView gvimage, gvsticker;
    MyWorkAdapter adapter;
    Animation objAnimation;
    File destination;
    TextView yes_dialog, no_dialog1;
    /**
     * Holds the delete confirmation dialog from showAlertDialog. The zoom dialog is a separate
     * local of the same name inside zoomImage.
     */
    private Dialog pick_dialog;
    ImageView title, cancel_dialog;
    /**
     * Static so that the static SetTEXTNOFAV can reach it; it holds the empty-state view from the
     * most recent onCreate.
     */
    static LinearLayout txt_nofav;
    /**
     * Set to the resumed instance on every onResume and passed to the consent process as its
     * activity.
     */
    public static Activity activity;
    LayoutInflater fb_inflater;
    private RelativeLayout fb_ad_layout;
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * Reset to false for each new banner request, so the first load of that request swaps the
     * fresh ad view into the ad layout exactly once.
     */
    private boolean isAdViewAdded;
    /**
     * The banner request currently in flight or shown; null before the first load and after
     * onDestroy, and onAdLoaded drops callbacks from any other ad.
     */
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    private RelativeLayout mAdChoicesContainer;
    private LinearLayout mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The layout must be set before any findViewById below, or each lookup returns null.
            setContentView(R.layout.activity_folder);

            TextView title = findViewById(R.id.title_txt);
            TextView no_image_txt = findViewById(R.id.no_image_txt);

            Typeface face = Typeface.createFromAsset(getAssets(), "Belgrano-Regular.ttf");

            title.setTypeface(face);
            no_image_txt.setTypeface(face);

            txt_nofav = findViewById(R.id.ll_nofav);

            // Images are only read when external storage reports MEDIA_MOUNTED; any other state
            // shows the error toast.
            Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (isSDPresent) {
                destination = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Clap2Camera/");
                // mkdirs creates the folder on first use, and on later runs it returns false
                // without changing anything.
                destination.mkdirs();
            } else {
                Toast.makeText(FolderActivity.this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();

            }

            if (destination.isDirectory()) {
                listFile = destination.listFiles();
                // Newest files first
                Arrays.sort(listFile, new Comparator() {

                    public int compare(Object o1, Object o2) {

                        if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                            return -1;
                        } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }
                });

                // Both arrays are sized from the sorted listing, so an empty folder gives
                // zero-length arrays and an empty grid.
                FilePathStrings = new String[listFile.length];
                FileNameStrings = new String[listFile.length];
                for (int i = 0; i < listFile.length; i++) {
                    FilePathStrings[i] = listFile[i].getAbsolutePath();
                    FileNameStrings[i] = listFile[i].getName();
                }
            }
            // An empty folder makes the empty-state view visible while the grid stays empty.
            if (listFile.length == 0) {
                SetTEXTNOFAV();
            }

            gvimage = findViewById(R.id.gridviewimage);

            adapter = new MyWorkAdapter(this, FilePathStrings, FileNameStrings);
            gvimage.setAdapter(adapter);

            gvimage.setOnItemClickListener(new GridView.OnItemClickListener() {

                // The tapped position is used directly as the index into FilePathStrings inside
                // zoomImage.
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Animation startAnimation = AnimationUtils.loadAnimation(FolderActivity.this, R.anim.button_push);
                    view.startAnimation(startAnimation);

                    zoomImage(position);
                }
            });
        } catch (Exception e) {

            e.toString();
        }
    }

    /**
     * Decodes the image downsampled by a power of two so that both sides stay at or above 390
     * pixels where possible, keeping large photos from being loaded at full size. It returns null
     * if the file cannot be opened.
     */
    public Bitmap decodeFile(File f) {
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this first pass only fills outWidth and outHeight and
            // allocates no pixels. The stream is then reopened, because this pass has consumed it.
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            //The new size we want to scale to
            final int REQUIRED_SIZE = 390;

            //Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                // The scale doubles while halving once more would still leave both sides at or
                // above 390. For 4000x3000: scale 1 gives 2000 and 1500, so it goes to 2; scale 2
                // gives 1000 and 750, so it goes to 4; scale 4 gives 500 and 375, and 375 is below
                // 390, so the loop stops at 4 and the bitmap is 1000x750. A 500x600 image stops at
                // once with scale 1.
                if (width_tmp / scale / 2 < REQUIRED_SIZE || height_tmp / scale / 2 < REQUIRED_SIZE) {
                    break;
                }
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize is the factor by which each side is reduced, so scale 4 loads one
            // sixteenth of the pixels.
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {

            e.toString();
        }
        return null;
    }

    private void zoomImage(final int position) {

        try {
            // A new dialog is built for every tap and captures this position, so its buttons
            // always act on the image that was opened.
            final Dialog pick_dialog = new Dialog(FolderActivity.this);
            pick_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the zoom layout draw edge to edge with no
            // default dialog frame.
            pick_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            pick_dialog.setContentView(R.layout.image_zoomdialog);

            ImageView main_image1 = pick_dialog.findViewById(R.id.imgaefinal);

            TextView del_txt = pick_dialog.findViewById(R.id.del_txt);
            TextView home_txt = pick_dialog.findViewById(R.id.home_txt);
            TextView share_txt = pick_dialog.findViewById(R.id.share_txt);

            Typeface face = Typeface.createFromAsset(getAssets(), "Belgrano-Regular.ttf");

            del_txt.setTypeface(face);
            home_txt.setTypeface(face);
            share_txt.setTypeface(face);

            File imgFile = new File(FilePathStrings[position]);
            // Shows the downsampled bitmap from decodeFile rather than the full-size file.
            main_image1.setImageBitmap(decodeFile(imgFile));

            LinearLayout share_ll = pick_dialog.findViewById(R.id.share);
            share_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        File imageFile = new File(FilePathStrings[position]);
                        Animation startAnimation = AnimationUtils.loadAnimation(FolderActivity.this, R.anim.button_push);
                        v.startAnimation(startAnimation);

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/png");

                        // The authority is the package name plus .provider. getUriForFile throws
                        // if no provider with that authority covers the file, and the catch below
                        // then drops the share silently.
                        Uri uri = FileProvider.getUriForFile(
                                FolderActivity.this,
                                FolderActivity.this.getApplicationContext()
                                        .getPackageName() + ".provider", imageFile);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(share, "Share image using"));
                    } catch (Exception e) {
                        e.toString();
                    }

                }
            });

            LinearLayout del_rl = pick_dialog.findViewById(R.id.delete);
            del_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation startAnimation = AnimationUtils.loadAnimation(FolderActivity.this, R.anim.button_push);
                    v.startAnimation(startAnimation);
                    // The zoom dialog is passed along so that a confirmed delete can close it
                    // together with the confirmation.
                    showAlertDialog(position, pick_dialog);

                }
            });

            LinearLayout home_rl = pick_dialog.findViewById(R.id.home);
            home_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Animation startAnimation = AnimationUtils.loadAnimation(FolderActivity.this, R.anim.button_push);
                    v.startAnimation(startAnimation);
                    // Opens HomeActivity, then dismisses the dialog and finishes this screen, so
                    // back from home does not return here.
                    Intent objIntent = new Intent(FolderActivity.this, HomeActivity.class);
                    startActivity(objIntent);
                    pick_dialog.dismiss();
                    finish();

                }
            });
            pick_dialog.show();

            Window window = pick_dialog.getWindow();
            // Sizing the window after show() makes the zoom dialog fill the whole screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        } catch (Exception e) {
            e.toString();
        }


    }

    /**
     * Builds and shows the delete confirmation for the image at position. Each call replaces the
     * dialog and the yes/no views held in the fields.
     */
    private void showAlertDialog(final int position, final Dialog zoom_dialog) {
        // This field is the delete confirmation; Yes closes the zoom dialog as well, No only the
        // confirmation.
        pick_dialog = new Dialog(FolderActivity.this, R.style.TransparentBackground);
        pick_dialog.setContentView(R.layout.delete_dialog);

        TextView title_dialog = pick_dialog.findViewById(R.id.title_txt_dialog);
        yes_dialog = pick_dialog.findViewById(R.id.yes);
        no_dialog1 = pick_dialog.findViewById(R.id.no);

        Typeface face = Typeface.createFromAsset(getAssets(), "Belgrano-Regular.ttf");
        title_dialog.setTypeface(face);
        no_dialog1.setTypeface(face);
        yes_dialog.setTypeface(face);
        yes_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation startAnimation = AnimationUtils.loadAnimation(FolderActivity.this, R.anim.button_push);
                v.startAnimation(startAnimation);

                File file1 = new File(FilePathStrings[position]);
                // If delete() fails, the file is still in the folder and shows up again in the
                // grid after the restart.
                file1.delete();
                adapter.notifyDataSetChanged();
                gvimage.setAdapter(adapter);
                // Restart the activity so the grid reloads the folder contents
                Intent objIntent = getIntent();
                // finish() followed by startActivity with the same intent creates a new instance
                // whose onCreate lists the folder again. The handler still runs to its end, so
                // both dialogs are dismissed afterwards.
                finish();
                startActivity(objIntent);
                pick_dialog.dismiss();
                zoom_dialog.dismiss();

            }
        });

        no_dialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation startAnimation = AnimationUtils.loadAnimation(FolderActivity.this, R.anim.button_push);
                v.startAnimation(startAnimation);
                pick_dialog.dismiss();
            }
        });
        pick_dialog.show();
    }

    /**
     * When the flag AppHelper.MyFolderShowAd is on and ads have not been removed, back goes
     * through the interstitial; otherwise it closes the screen at once.
     */
    @Override
    public void onBackPressed() {

        if (AppHelper.MyFolderShowAd) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Compresses the bitmap to PNG in memory, inserts the bitmap into the shared image store
     * through MediaStore under the title Title, and parses the returned content path into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Relies on txt_nofav having been set by onCreate; calling it before then finds the field
     * null.
     */
    public static void SetTEXTNOFAV() {
        txt_nofav.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            activity = this;
            // onResume already runs on the main thread, so runOnUiThread runs AdMobConsent
            // straight away, and the ads are requested again on every resume.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });
        } catch (Exception e) {

            e.toString();
        }
    }

    /**
     * Ads load only when REMOVE_ADS is off, the device is online and GOOGLE_PLAY_STORE_USERS_ONLY
     * is on. For a user flagged EEA_USER, ADS_CONSENT_SET must also be on. If it is off, the
     * consent process runs and the ad layout is left as it is. Every other path hides the ad area.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                            LoadFBNativeBannerAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                        LoadFBNativeBannerAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Each call inflates a fresh banner view into the ad layout's parameters without attaching it;
     * the view is only attached once the ad has loaded.
     */
    private void LoadFBNativeBannerAd() {
        fb_inflater = getLayoutInflater();
        fb_ad_layout = findViewById(R.id.ad_layout);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        isAdViewAdded = false;
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        // The previous banner's views are unregistered before it is replaced, so the old ad stops
        // tracking the views that are about to be discarded.
        if (fb_banner_ad_view != null)
            fb_banner_ad_view.unregisterView();
        fb_banner_ad_view = new NativeBannerAd(this, eu_consent_Helper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks from an earlier request, or those arriving after onDestroy has cleared
                // the field, are ignored.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                // Adds the view inflated at this resume in place of the one shown before.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }
                // Unregistering before NativeBannerInflateAd registers again keeps the ad bound to
                // only the current view.
                fb_banner_ad_view.unregisterView();
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, FolderActivity.this);
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Only ACTION_DOWN is logged, tagged by which ad part was touched;
                        // returning false leaves the event unconsumed, so normal click handling
                        // still runs.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            int id = view.getId();
                            if (id == R.id.native_ad_call_to_action) {
                                Log.d("TAG_FB", "Call to action button clicked");
                            } else if (id == R.id.native_icon_view) {
                                Log.d("TAG_FB", "Main image clicked");
                            } else {
                                Log.d("TAG_FB", "Other ad component clicked");
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // This extra bundle is AdMob's npa flag asking for non-personalized ads; it is
            // attached only when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // A new interstitial is created on each resume and replaces the previous one, which
            // ShowInterstitialAd then checks.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Closing the interstitial is what finishes the screen after a back press that
                    // showed the ad.
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the inflated banner with the ad's texts and registers it with the icon view. Only the
     * call-to-action button is passed as clickable.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    public void onDestroy() {
        // Clearing the field after unregistering makes any late onAdLoaded return early through
        // its null check.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view = null;
        }
        super.onDestroy();
    }

    /**
     * Falls back to closing the screen when no interstitial was created, for example when the
     * consent chain hid the ads, or when it has not finished loading.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
        // Passing 0 for both animations makes the screen close without a transition.
        overridePendingTransition(0, 0);
    }
}
