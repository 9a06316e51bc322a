/*
 * Edits the captured photo: the user applies one of seventeen GPU colour filters from a thumbnail
 * strip or adds movable stickers, then the editing area is flattened into a JPEG on external
 * storage. The photo arrives in AppHelper.capture_Bit, and each filtered result is written back
 * there. The sticker methods are static and share static fields, so effect() must set mContext
 * before any sticker is added. Saving and leaving both pass through a confirmation dialog and an
 * optional interstitial before BackScreen, whose route IsBack selects. Each resume re-runs the ad
 * checks.
 */
package com.obmetra.globle.clap2camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.obmetra.globle.clap2camera.filter.IF1977Filter;
import com.obmetra.globle.clap2camera.filter.IFAmaroFilter;
import com.obmetra.globle.clap2camera.filter.IFBrannanFilter;
import com.obmetra.globle.clap2camera.filter.IFEarlybirdFilter;
import com.obmetra.globle.clap2camera.filter.IFHefeFilter;
import com.obmetra.globle.clap2camera.filter.IFHudsonFilter;
import com.obmetra.globle.clap2camera.filter.IFInkwellFilter;
import com.obmetra.globle.clap2camera.filter.IFLomoFilter;
import com.obmetra.globle.clap2camera.filter.IFLordKelvinFilter;
import com.obmetra.globle.clap2camera.filter.IFNashvilleFilter;
import com.obmetra.globle.clap2camera.filter.IFRiseFilter;
import com.obmetra.globle.clap2camera.filter.IFSierraFilter;
import com.obmetra.globle.clap2camera.filter.IFSutroFilter;
import com.obmetra.globle.clap2camera.filter.IFToasterFilter;
import com.obmetra.globle.clap2camera.filter.IFValenciaFilter;
import com.obmetra.globle.clap2camera.filter.IFWaldenFilter;
import com.obmetra.globle.clap2camera.filter.IFXprollFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ActivityEditor extends Activity {
    /**
     * Sticker drawable ids handed to the adapter; the array is rebuilt each time the sticker panel
     * opens.
     */
    Integer[] mImageIds1;
    /**
     * Static reference that the static sticker methods use as the Context for new StickerView
     * instances; effect() sets it.
     */
    static ActivityEditor mContext;
    /**
     * Gates both the thumbnail callback and the adding of each thumb to the strip; while false,
     * filtered thumbnails are dropped.
     */
    boolean addEffectThumbsAsync = true;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Starts as the temp photo file in app-private storage, set in setview, and is replaced by the
     * saved JPEG's file in Save_Img.
     */
    public static File mFileTemp;
    /**
     * Static container that holds the stickers; getFrameBitmap captures it with all its children
     * for saving.
     */
    static RelativeLayout main_Rel;
    public static Activity activity=null;
    ImageView done_btn;
    LinearLayout Retake, sticker, effect;
    ImageView title, main_Img;
    RelativeLayout main_categoryLens;
    HorizontalView main_category_eyeselect;
    private Dialog pick_dialog;
    private String mPath;
    HorizontalScrollView HsList;
    /**
     * Index into fList of the filter applied last; it stays -1 until a filter thumb is tapped.
     */
    public static int filterIndex = -1;
    /**
     * Unfiltered source photo; every filter is applied to this bitmap, so one filter replaces
     * another instead of stacking on it.
     */
    Bitmap bitmap = null;
    ArrayList<FrameLayout> hsViewsFilterList = new ArrayList<>();
    /**
     * Chooses BackScreen's route: true after the exit dialog, which only finishes; false after
     * saving, which opens FolderActivity.
     */
    boolean IsBack=false;
    /**
     * Stickers in the order kept by onTop; the last entry counts as the top one.
     */
    private static ArrayList<View> mViews = new ArrayList<View>();
    ProgressBar progress_bar;
    /**
     * Frame captured by the save dialog just before Save_Img writes it.
     */
    Bitmap save_bmp;
    /**
     * One renderer reused for every filter tap; its filter and image are replaced on each use.
     */
    GPUImage mGpuImage;

    /**
     * The sticker currently in edit mode, or null; setCurrentEdit keeps at most one sticker in
     * that mode.
     */
    public static StickerView mCurrentView;

    TextView yes_dialog, no_dialog1;
    ImageView cancel_dialog;
    /**
     * Shared counter that names each arriving filtered thumb from thumbName and then becomes its
     * tag; addFilters and onPostExecute reset it to 0.
     */
    int i;
    LinearLayout llHsList;
    /**
     * Filter order here must match thumbName, because the n-th filtered thumb receives the n-th
     * name.
     */
    List<GPUImageFilter> fList = new ArrayList<>();

    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;

    LayoutInflater fb_inflater;
    /**
     * Current native banner ad; onAdLoaded ignores callbacks from any other ad, and onDestroy
     * clears this field.
     */
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    private RelativeLayout fb_ad_layout;
    private RelativeLayout mAdChoicesContainer;
    private LinearLayout mAdView;
    /**
     * Whether mAdView has been placed in the ad layout yet; it is reset each time a new banner is
     * requested.
     */
    private boolean isAdViewAdded;

    /**
     * Any exception during setup is printed and swallowed, so setup stops at the failing step
     * without crashing the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_editor);
            TextView title = findViewById(R.id.title_txt);
            TextView txtretake = findViewById(R.id.retake_txt);
            TextView txteffect = findViewById(R.id.effect_txt);
            // This local TextView named sticker shadows the LinearLayout field of the same name;
            // setview assigns the field.
            TextView sticker = findViewById(R.id.sticker_txt);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Belgrano-Regular.ttf");
            title.setTypeface(typeface);
            txtretake.setTypeface(typeface);
            txteffect.setTypeface(typeface);
            sticker.setTypeface(typeface);
            progress_bar = findViewById(R.id.progress_bar);
            // Hidden until a filter tap shows it.
            progress_bar.setVisibility(View.GONE);
            setview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, shows the incoming photo, and wires the retake, filter, done, sticker and
     * background-touch handlers.
     */
    private void setview() {
        mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);

        main_Rel = findViewById(R.id.main_rel);
        main_Img = findViewById(R.id.main_img);
        Retake = findViewById(R.id.Retake);
        effect = findViewById(R.id.effect);
        sticker = findViewById(R.id.sticker);
        done_btn = findViewById(R.id.save);

        // The captured photo is handed over through AppHelper, not through the Intent.
        bitmap = AppHelper.capture_Bit;
        main_Img.setImageBitmap(bitmap);

        main_categoryLens = findViewById(R.id.main_category);
        main_category_eyeselect = findViewById(R.id.main_category_eyeselectlist);

        Retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first takes this editor off the back stack before the camera opens
                // again.
                finish();
                Intent in = new Intent(ActivityEditor.this, CameraActivity1.class);
                startActivity(in);
            }
        });

        // Must run before any handler below can fire, because it fills fList and sets HsList,
        // llHsList and the static mContext that those handlers use.
        effect();

        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the active sticker out of edit mode before the save dialog appears.
                if (ActivityEditor.mCurrentView != null) {
                    ActivityEditor.mCurrentView.setInEdit(false);
                }

                showAlertDialog();

            }

        });

        effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityEditor.mCurrentView != null) {
                    ActivityEditor.mCurrentView.setInEdit(false);

                }
                // Opening the filter strip closes the sticker panel, so only one tray is shown at
                // a time.
                main_category_eyeselect.setVisibility(View.GONE);
                main_categoryLens.setVisibility(View.GONE);
                if (HsList.getVisibility() == View.GONE) {
                    HsList.setVisibility(View.VISIBLE);

                    // Thumbnails are built only once; later opens reuse the children already in
                    // llHsList.
                    if(llHsList.getChildCount()<1)
                    {
                        addThumbToHs2 thumb=new addThumbToHs2();
                        thumb.execute();
                    }
                } else {
                    HsList.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the photo area takes the current sticker out of edit mode; returning false lets
        // the touch continue to normal handling.
        main_Rel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                return false;
            }
        });

        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the sticker panel closes the filter strip.
                HsList.setVisibility(View.GONE);

                // The two sticker views always toggle together, so checking both for GONE decides
                // whether to open or close the panel.
                if (main_category_eyeselect.getVisibility() == View.GONE && main_categoryLens.getVisibility() == View.GONE) {
                    main_category_eyeselect.setVisibility(View.VISIBLE);
                    main_categoryLens.setVisibility(View.VISIBLE);

                    mImageIds1 = new Integer[]{
                            R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3,
                            R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7,
                            R.drawable.sticker8, R.drawable.sticker9, R.drawable.sticker10, R.drawable.sticker11,
                            R.drawable.sticker12, R.drawable.sticker13
                    };
                    main_category_eyeselect.setAdapter(new MainCategoryAdapter(ActivityEditor.this, mImageIds1));
                    main_category_eyeselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
                            // Looks up the drawable by position in the adapter's static id array,
                            // decodes it and places it as a new sticker.
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), MainCategoryAdapter.mImageIds1[position]);
                            addStickerView(bmp);
                        }
                    });
                } else {
                    main_categoryLens.setVisibility(View.GONE);
                    main_category_eyeselect.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Prepares filtering: fills fList, publishes this activity through the static mContext and
     * activity fields, and finds the filter strip views.
     */
    private void effect() {

        addFilters();
        mContext = ActivityEditor.this;
        activity = ActivityEditor.this;
        mGpuImage = new GPUImage(mContext);
        llHsList = findViewById(R.id.llhsList);
        HsList = findViewById(R.id.hsFilterList);
        // Keeps the strip drawn above the photo.
        HsList.bringToFront();

    }

    /**
     * Display names in the same order as fList, so thumbName[n] labels the result of fList.get(n).
     */
    String thumbName[] = {"1977", "Amaro", "Brannan", "Earlybird", "Hefe", "Hudson", "Inkwell", "Lomo", "Lord Kelvin",
            "Nashville", "Rise", "Sierra", "Sutro", "Toaster", "Valencia", "Walden", "Xp roll"};

    ArrayList<LinearLayout> ivFilterEffect;

    /**
     * Builds the filter strip: the original thumb is added first on the UI thread, then one thumb
     * is added per filter as each rendered result is reported.
     */
    private class addThumbToHs2 extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list on each run, so the original thumb lands at index 0, which
            // onclickFilterApply relies on.
            ivFilterEffect = new ArrayList<>();
            addDefaultThumb();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
           // Resets the name counter so a later rebuild starts again at thumbName[0].
           i=0;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Renders a 100x100 centre-cropped copy of the photo through every filter in fList;
            // the listener receives each filtered bitmap in turn, and the small size keeps the
            // seventeen passes cheap.
            GPUImage.getBitmapForMultipleFilters(ThumbnailUtils.extractThumbnail(bitmap, 100, 100)
                    , fList, reponse_listener);
            return null;
        }

        /**
         * Called once per filter; the view work is posted to the UI thread, since views may only
         * be changed there.
         */
        GPUImage.ResponseListener<Bitmap> reponse_listener = new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(final Bitmap item) {
                if (addEffectThumbsAsync) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LinearLayout ll = new LinearLayout(getApplicationContext());
                            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                            ll.setGravity(Gravity.CENTER);
                            int padding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                            int paddingleft = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
                            ll.setPadding(paddingleft, padding, paddingleft, padding);

                            View view = getLayoutInflater().inflate(R.layout.lay_thumb, null);
                            final LinearLayout llThumb = view.findViewById(R.id.llThumb);
                            ImageView ivThumb = view.findViewById(R.id.ivThumb);
                            ivThumb.setImageBitmap(item);
                            TextView tvEffectName = view.findViewById(R.id.tvEffectName);
                            // i selects the name before the increment and serves as the tag after
                            // it: the first result is labelled thumbName[0], "1977", i becomes 1,
                            // and its container gets tag 1 and index 1 in ivFilterEffect, right
                            // after the original.
                            tvEffectName.setText(thumbName[i]);
                            i++;
                            llThumb.setTag(i);
                            llThumb.setOnClickListener(onclickFilterApply);
                            if (addEffectThumbsAsync) {
                                    ivFilterEffect.add(llThumb);
                                    ll.addView(view);
                                    // Relies on lay_thumb placing ivThumb directly inside a
                                    // FrameLayout.
                                    hsViewsFilterList.add((FrameLayout) ivThumb.getParent());
                                llHsList.addView(ll);
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Adds the unfiltered thumb as the first entry of the strip, at index 0 in ivFilterEffect with
     * tag 0.
     */
    public void addDefaultThumb() {
        // adding original thumb at first position.
        LinearLayout lll = new LinearLayout(getApplicationContext());
        lll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        lll.setGravity(Gravity.CENTER);
        // The int cast truncates the dimension values to whole pixels.
        int padding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
        int paddingleft = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
        lll.setPadding(paddingleft, padding, paddingleft, padding);

        View view = getLayoutInflater().inflate(R.layout.lay_thumb, null);
        LinearLayout llThumb = view.findViewById(R.id.llThumb);
        final ImageView ivThumb = view.findViewById(R.id.ivThumb);
        ivThumb.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, 100, 100));
        TextView tvEffectName = view.findViewById(R.id.tvEffectName);
        tvEffectName.setText("Original");
        // The image view itself restores the unfiltered photo; the container's shared listener
        // skips index 0, so it does nothing for this thumb.
        ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_Img.setImageBitmap(bitmap);

            }
        });
        llThumb.setTag(0);
        llThumb.setOnClickListener(onclickFilterApply);

        ivFilterEffect.add(llThumb);
        lll.addView(view);
        hsViewsFilterList.add((FrameLayout) ivThumb.getParent());
        llHsList.addView(lll);

    }

    /**
     * Fills fList in the order thumbName expects and resets the thumb counter; effect() calls this
     * once per creation, so the list holds 17 filters.
     */
    public void addFilters() {

        fList.add(new IF1977Filter(getApplicationContext()));
        fList.add(new IFAmaroFilter(getApplicationContext()));
        fList.add(new IFBrannanFilter(getApplicationContext()));

        fList.add(new IFEarlybirdFilter(getApplicationContext()));
        fList.add(new IFHefeFilter(getApplicationContext()));
        fList.add(new IFHudsonFilter(getApplicationContext()));

        fList.add(new IFInkwellFilter(getApplicationContext()));
        fList.add(new IFLomoFilter(getApplicationContext()));
        fList.add(new IFLordKelvinFilter(getApplicationContext()));

        fList.add(new IFNashvilleFilter(getApplicationContext()));
        fList.add(new IFRiseFilter(getApplicationContext()));
        fList.add(new IFSierraFilter(getApplicationContext()));

        fList.add(new IFSutroFilter(getApplicationContext()));
        fList.add(new IFToasterFilter(getApplicationContext()));
        fList.add(new IFValenciaFilter(getApplicationContext()));

        fList.add(new IFWaldenFilter(getApplicationContext()));
        fList.add(new IFXprollFilter(getApplicationContext()));
        i = 0;
    }

    /**
     * Applies the filter whose thumb was tapped: the container is found by identity in
     * ivFilterEffect, and its index k maps to fList.get(k - 1). Tapping the third thumb (k = 2)
     * applies fList.get(1), the Amaro filter, labelled thumbName[1].
     */
    View.OnClickListener onclickFilterApply = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // position 0 holds the original thumb, filters start at 1
            for (int k = 1;k<ivFilterEffect.size(); k++) {
                if (view == ivFilterEffect.get(k)) {
                    progress_bar.setVisibility(View.VISIBLE);
                    Bitmap bm = mainBit;
                    filterIndex = k - 1;
                    if (k != 0) {
                        AppHelper.capture_Bit = mainBit;
                    } else {
                        AppHelper.capture_Bit = bm;
                    }

                    mGpuImage.setFilter(fList.get(filterIndex));
                    // The source is always the unfiltered bitmap, so choosing Amaro and then Hefe
                    // gives Hefe applied to the original photo.
                    mGpuImage.setImage(bitmap);

                    // Rendering runs synchronously on the UI thread inside the click; the result
                    // replaces AppHelper.capture_Bit and is shown.
                    AppHelper.capture_Bit = mGpuImage.getBitmapWithFilterApplied();
                    main_Img.setImageBitmap(AppHelper.capture_Bit);

                    progress_bar.setVisibility(View.GONE);
                }
            }
        }
    };

    private Bitmap mainBit;

    /**
     * Wraps the bitmap in a new StickerView that fills main_Rel, stacks it on top, records it in
     * mViews and makes it the sticker being edited; it uses the static mContext, so effect() must
     * have run first.
     */
    private static void addStickerView(Bitmap bmp) {
        try {
            final StickerView stickerView = new StickerView(mContext);
            stickerView.setBitmap(bmp);
            stickerView.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    // Deleting removes the sticker from both the list and the layout, so neither
                    // keeps a reference to it.
                    mViews.remove(stickerView);
                    main_Rel.removeView(stickerView);
                }

                @Override
                public void onEdit(StickerView stickerView) {
                    // Moves edit mode from the previous sticker to the one being edited.
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(StickerView stickerView) {
                    // Moves the sticker to the end of mViews, the top slot: [A, B, C] with
                    // onTop(A) becomes [B, C, A], and a sticker already last is left alone. Only
                    // the list is reordered here.
                    int position = mViews.indexOf(stickerView);
                    if (position == mViews.size() - 1) {
                        return;
                    }
                    StickerView stickerTemp = (StickerView) mViews.remove(position);
                    mViews.add(mViews.size(), stickerTemp);
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                    , RelativeLayout.LayoutParams.MATCH_PARENT);
            main_Rel.addView(stickerView, layoutParams);
            mViews.add(stickerView);
            stickerView.bringToFront();
            // The newly added sticker becomes the only one in edit mode.
            setCurrentEdit(stickerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap. A view that has not been measured (height 0 or
     * less) is first measured and laid out at the origin; any other view is drawn at its current
     * size. Returns null if anything throws.
     */
    public static Bitmap loadBitmapFromView(View v) {
        try {
            if (v.getMeasuredHeight() <= 0) {
                v.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            } else {
                Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
                return b;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps a single sticker in edit mode: the old one is switched off before the new one is
     * switched on.
     */
    private static void setCurrentEdit(StickerView stickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false, after saying so, when the image could not be written.
     */
    @SuppressLint("SimpleDateFormat")
    protected boolean Save_Img() {
        // Creates the app folder on external storage if it is missing and names the file from the
        // current time with the pattern ddMMyyyy_HHmmss, so saves one second apart get distinct
        // names.
        File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Clap2Camera/");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        mPath = "image_clap2cam" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime()) + ".jpg";
        mFileTemp = new File(direct, mPath);
        // try-with-resources closes the stream on both the success and the error path; a JPEG
        // quality of 100 is the maximum.
        try (OutputStream fOut = new FileOutputStream(mFileTemp)) {

            save_bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            fOut.flush();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error! Image not saved!", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Captures main_Rel and all its children, stickers included, through the drawing cache; a
     * bitmap is created from the cache before the cache is destroyed.
     */
    public static Bitmap getFrameBitmap() {
        main_Rel.postInvalidate();
        main_Rel.setDrawingCacheEnabled(true);
        main_Rel.buildDrawingCache();
        Bitmap saveimg = Bitmap.createBitmap(main_Rel.getDrawingCache());
        main_Rel.destroyDrawingCache();
        return saveimg;
    }

    /**
     * Confirms saving. Yes captures the frame and writes it; a failed write keeps the user in the
     * editor, and a successful one leads to FolderActivity, after an interstitial unless ads are
     * removed.
     */
    private void showAlertDialog() {
        pick_dialog = new Dialog(ActivityEditor.this, R.style.TransparentBackground);
        pick_dialog.setContentView(R.layout.save_dialog);
        TextView txt = pick_dialog.findViewById(R.id.title_txt_dialog);
        yes_dialog = pick_dialog.findViewById(R.id.yes);
        no_dialog1 = pick_dialog.findViewById(R.id.no);

        Typeface tf1 = Typeface.createFromAsset(getAssets(), "Belgrano-Regular.ttf");

        txt.setTypeface(tf1);
        no_dialog1.setTypeface(tf1);
        yes_dialog.setTypeface(tf1);

        yes_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(ActivityEditor.this, R.anim.button_push));
                pick_dialog.dismiss();
                save_bmp = getFrameBitmap();
                // Stops here when the write failed; Save_Img has already shown the error toast.
                if (!Save_Img())
                    return;
                // Clearing IsBack sends BackScreen to FolderActivity instead of just finishing.
                IsBack=false;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                {
                    ShowInterstitialAd();
                }
                else
                    {
                            BackScreen();
                    }
            }
        });
        no_dialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(ActivityEditor.this, R.anim.button_push));

                pick_dialog.dismiss();

            }
        });
        pick_dialog.show();

    }

    /**
     * Resets the static activity reference and re-runs the ad checks on every resume, so ads are
     * reloaded each time the screen returns.
     */
    @Override
    public void onResume()
    {
        try
        {
            super.onResume();
            activity = ActivityEditor.this;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });
        }
        catch (Exception ex)
        {
            // Exceptions here are swallowed without being logged.
            ex.toString();
        }
    }

    /**
     * Decides from stored flags whether to show ads. Ads load only when ads are not removed, the
     * device is online and GOOGLE_PLAY_STORE_USERS_ONLY is set, and, for users flagged EEA_USER,
     * only once consent has been recorded. An EEA user without recorded consent is sent to the
     * consent process instead; every other case hides the ad layout.
     */
    private void AdMobConsent()
    {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if(eu_consent_Class.isOnline(this))
            {
                if(FastSave.getInstance().getBoolean("EEA_USER", false))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                    {
                        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))
                        {
                            LoadFBNativeBannerAd();
                            LoadAd();
                        }
                        else
                        {
                            Hide_Ad_Layout();
                        }
                    }
                    else
                    {
                        eu_consent_Class.DoConsentProcess(this,activity);
                    }
                }
                else
                {
                    if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))
                    {
                        LoadFBNativeBannerAd();
                        LoadAd();
                    }
                    else
                    {
                        Hide_Ad_Layout();
                    }
                }
            }
            else
            {
                Hide_Ad_Layout();
            }
        }
        else
        {
            Hide_Ad_Layout();
        }
    }

    /**
     * Looks the layout up on each call, because this can run before LoadFBNativeBannerAd has
     * stored it.
     */
    private void Hide_Ad_Layout()
    {
        fb_ad_layout= findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Requests a new native banner: inflates a fresh ad view, drops the previous ad's registration
     * and starts loading; the view goes into the ad layout only when onAdLoaded fires.
     */
    private void LoadFBNativeBannerAd()
    {
        fb_inflater = this.getLayoutInflater();
        fb_ad_layout= findViewById(R.id.ad_layout);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        isAdViewAdded = false;
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        if (fb_banner_ad_view != null)
            fb_banner_ad_view.unregisterView();
        fb_banner_ad_view = new NativeBannerAd(this, eu_consent_Helper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener()
        {
            @Override
            public void onMediaDownloaded(Ad ad)
            {
            }
            @Override
            public void onError(Ad ad, AdError adError)
            {
            }
            @Override
            public void onAdLoaded(Ad ad)
            {
                // Ignores a load for an ad that is no longer current, for example after onDestroy
                // cleared the field or a later resume replaced it.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad)
                {
                    return;
                }
                // Each resume inflates a new ad view; it takes the place of the one shown before.
                if (!isAdViewAdded)
                {
                    isAdViewAdded = true;
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }
                // Clears any earlier view registration before binding the ad to the new view.
                fb_banner_ad_view.unregisterView();
                NativeBannerInflateAd(fb_banner_ad_view, mAdView,ActivityEditor.this);
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        // The touch listener only logs which part was pressed and returns false,
                        // so the ad still handles the touch.
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            int id = v.getId();
                            if (id == R.id.native_ad_call_to_action)
                            {
                                Log.d("TAG_FB", "Call to action button clicked");
                            }
                            else if (id == R.id.native_icon_view)
                            {
                                Log.d("TAG_FB", "Main image clicked");
                            }
                            else
                                {
                                Log.d("TAG_FB", "Other ad component clicked");
                                }
                        }
                        return false;
                    }
                });
            }
            @Override
            public void onAdClicked(Ad ad)
            {
            }
            @Override
            public void onLoggingImpression(Ad ad)
            {
            }
        });
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Builds an interstitial request, non-personalized when SHOW_NON_PERSONALIZE_ADS is set, and
     * starts loading; closing the shown ad continues to BackScreen.
     */
    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads.
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // The listener is attached after loadAd, and only onAdClosed acts; a failed load just
            // leaves isLoaded() false, so ShowInterstitialAd navigates without showing the ad.
            admob_interstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                }

                @Override
                public void onAdFailedToLoad(int i)
                {
                }

                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills in the banner's advertiser name, social context, sponsored label and call-to-action
     * text, hides the button when the ad has no call to action, and registers the view with the
     * icon view and only the button as clickable.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context mContext)
    {
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Unregisters and clears the banner, so a late onAdLoaded finds null and returns.
     */
    @Override
    public void onDestroy()
    {
        if (fb_banner_ad_view != null)
        {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view = null;
        }

        super.onDestroy();
    }

    /**
     * Back asks for confirmation instead of closing the editor directly.
     */
    @Override
    public void onBackPressed() {
       showExitDialog();
    }

    /**
     * Shows the interstitial only if one was created and has finished loading; otherwise it goes
     * straight to BackScreen, so the user never waits on an ad. After a shown ad, onAdClosed calls
     * BackScreen.
     */
    private void ShowInterstitialAd()
    {
        if (admob_interstitial != null)
        {
            if (admob_interstitial.isLoaded())
            {
                admob_interstitial.show();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    private void BackScreen()
    {
     // After the exit dialog, this finishes with no transition animation and returns to the
     // previous screen.
     if (IsBack)
     {
         finish();
         overridePendingTransition(0, 0);
     }
     else
         {
             // After saving, this opens FolderActivity with AppHelper.MyFolderShowAd cleared and
             // finishes this editor.
             AppHelper.MyFolderShowAd = false;
             startActivity(new Intent(this, FolderActivity.class));
             finish();
         }
    }

    /**
     * Reuses the save dialog layout with a different question: yes leaves without saving, behind
     * an interstitial unless ads are removed, and no only closes the dialog.
     */
    private void showExitDialog() {
        pick_dialog = new Dialog(ActivityEditor.this, R.style.TransparentBackground);
        pick_dialog.setContentView(R.layout.save_dialog);
        TextView txt = pick_dialog.findViewById(R.id.title_txt_dialog);
        yes_dialog = pick_dialog.findViewById(R.id.yes);
        no_dialog1 = pick_dialog.findViewById(R.id.no);

        txt.setText("Do you want to exit without saving this image?");

        Typeface tf1 = Typeface.createFromAsset(getAssets(), "Belgrano-Regular.ttf");

        txt.setTypeface(tf1);
        no_dialog1.setTypeface(tf1);
        yes_dialog.setTypeface(tf1);

        yes_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(ActivityEditor.this, R.anim.button_push));
                pick_dialog.dismiss();
                // Setting IsBack makes BackScreen simply finish instead of opening FolderActivity.
                IsBack=true;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                {
                    ShowInterstitialAd();
                }
                else
                    {
                            BackScreen();
                    }
            }
        });
        no_dialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(ActivityEditor.this, R.anim.button_push));

                pick_dialog.dismiss();

            }
        });
        pick_dialog.show();

    }

}
