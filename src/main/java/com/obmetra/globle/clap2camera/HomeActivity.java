package com.obmetra.globle.clap2camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Start screen: Camera opens the camera, My Folder opens the saved photos with an interstitial on
 * the way back. Asks for ad consent once at start when ads are shown and the phone is online.
 */
public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        TextView title = findViewById(R.id.title_txt);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "Belgrano-Regular.ttf"));

        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.button_push));
                startActivity(new Intent(HomeActivity.this, CameraActivity1.class));
            }
        });
        findViewById(R.id.btn_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.button_push));
                AppHelper.MyFolderShowAd = true;
                startActivity(new Intent(HomeActivity.this, FolderActivity.class));
            }
        });

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false) && eu_consent_Class.isOnline(this)) {
            eu_consent_Class.DoConsentProcess(this, this);
        }
    }
}
