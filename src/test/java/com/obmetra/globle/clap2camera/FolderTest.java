/*
 * Fills the Clap2Camera folder on external storage with small JPEGs carrying set modification
 * times, opens the folder screen from home, and checks grid order, the empty placeholder, the
 * toast when storage is unmounted, and the zoom dialog's share, delete and home actions. Grid
 * items are compared as absolute path strings, and taps go through performItemClick with a freshly
 * built item view.
 */
package com.obmetra.globle.clap2camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    // A small JPEG saved in the app's folder, last modified at the given second.
    private static File saved(String name, long second) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Clap2Camera");
        // mkdirs returns false once the folder exists, so its result is ignored.
        dir.mkdirs();
        File file = new File(dir, name);
        // Files.copy throws if the target exists, so each name is saved once per test.
        Files.copy(Phone.picture(60, 40, 1).toPath(), file.toPath());
        // Seconds become milliseconds; asserted because setLastModified can fail.
        assertTrue(file.setLastModified(second * 1000));
        return file;
    }

    private static ListAdapter grid(FolderActivity folder) {
        return ((GridView) folder.findViewById(R.id.gridviewimage)).getAdapter();
    }

    private static Dialog tap(FolderActivity folder, int position) {
        GridView grid = folder.findViewById(R.id.gridviewimage);
        // Builds the item view with nothing to reuse and passes the position as the id too; the
        // dialog returned is the latest one shown.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsPhotosNewestFirstAndBackCloses() throws Exception {
        File a = saved("a.jpg", 1000);
        File b = saved("b.jpg", 3000);
        File c = saved("c.jpg", 2000);
        FolderActivity folder = Phone.folder(Phone.start());
        // Times 1000, 3000 and 2000 give the order b, c, a.
        File[] newestFirst = {b, c, a};
        assertEquals(3, grid(folder).getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(newestFirst[i].getAbsolutePath(), grid(folder).getItem(i));
        }
        assertEquals(View.GONE, folder.findViewById(R.id.ll_nofav).getVisibility());

        folder.onBackPressed();
        assertTrue(folder.isFinishing());
    }

    @Test
    public void emptyFolderShowsPlaceholderAndNoCardToasts() {
        FolderActivity folder = Phone.folder(Phone.start());
        assertEquals(View.VISIBLE, folder.findViewById(R.id.ll_nofav).getVisibility());

        HomeActivity home = Phone.start();
        // Unmounted storage is set before the folder opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Phone.folder(home);
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoOpensAndSharesDeletesAndGoesHome() throws Exception {
        saved("a.jpg", 1000);
        File middle = saved("b.jpg", 2000);
        saved("c.jpg", 3000);
        FolderActivity folder = Phone.folder(Phone.start());

        // Position 1 of c, b, a is the middle photo b.
        Dialog zoom = tap(folder, 1);
        ImageView image = zoom.findViewById(R.id.imgaefinal);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        zoom.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share goes out as a content URI whose bytes read back equal the file's.
        assertEquals("content", uri.getScheme());
        try (InputStream in = folder.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(middle.toPath()), in.readAllBytes());
        }

        zoom.findViewById(R.id.delete).performClick();
        // Yes deletes the file and finishes the screen, which starts itself again with the two
        // remaining photos.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(middle.exists());
        assertTrue(folder.isFinishing());
        FolderActivity reloaded = Phone.follow(folder);
        assertEquals(2, grid(reloaded).getCount());

        tap(reloaded, 0).findViewById(R.id.home).performClick();
        Intent home = shadowOf(reloaded).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(reloaded.isFinishing());
    }
}
