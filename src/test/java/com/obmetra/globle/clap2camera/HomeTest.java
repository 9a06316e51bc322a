/*
 * Starts the app, checks the two labelled home buttons are shown, and that each opens its screen,
 * the folder click also setting AppHelper.MyFolderShowAd.
 */
package com.obmetra.globle.clap2camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startShowsBothButtonsAndEachOpensItsScreen() {
        HomeActivity home = Phone.start();
        Button camera = home.findViewById(R.id.btn_camera);
        Button folder = home.findViewById(R.id.btn_folder);
        assertEquals("Camera", camera.getText().toString());
        assertEquals("My Folder", folder.getText().toString());
        assertTrue(camera.isShown() && folder.isShown());

        camera.performClick();
        assertTrue(Phone.follow(home) instanceof CameraActivity1);

        // Cleared first so the check shows this click set it.
        AppHelper.MyFolderShowAd = false;
        folder.performClick();
        assertTrue(AppHelper.MyFolderShowAd);
        FolderActivity opened = Phone.follow(home);
        assertFalse(opened.isFinishing());
        assertEquals(View.VISIBLE, opened.findViewById(R.id.gridviewimage).getVisibility());
    }
}
