/*
 * Drives the photo editor reached through a real capture by Phone.editor, sending synthetic
 * touches to the layout holding the photo and stickers, so hit testing among stickers runs as it
 * would under a finger. Stickers are added from the sticker row, dragged, picked and deleted, with
 * the static ActivityEditor.mCurrentView read to see which is selected; the save, retake and back
 * flows are checked against the Clap2Camera folder on external storage and the next started
 * activity.
 */
package com.obmetra.globle.clap2camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Coordinates are relative to v; the event is recycled once dispatched.
     */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Down, one move, then up at the end point; with dx and dy 0 this is a tap.
     */
    private static void drag(View v, float x, float y, float dx, float dy) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void tap(View v, float x, float y) {
        drag(v, x, y, 0, 0);
    }

    /** Opens the sticker row if needed and taps the given items in it. */
    private static ViewGroup addStickers(ActivityEditor editor, int... items) {
        HorizontalView row = editor.findViewById(R.id.main_category_eyeselectlist);
        // The sticker button is clicked only while the row is hidden, so later calls reuse the
        // open row.
        if (row.getVisibility() != View.VISIBLE) {
            editor.findViewById(R.id.sticker).performClick();
            Phone.idle();
        }
        for (int i : items) {
            View item = row.getChildAt(i);
            // Item centre in view coordinates: content x minus the row's scroll, e.g. left 200,
            // width 100, scroll 50 gives 200.
            tap(row, item.getLeft() + item.getWidth() / 2f - row.getScrollX(), item.getHeight() / 2f);
            Phone.idle();
        }
        return editor.findViewById(R.id.main_rel);
    }

    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static File savedDir() {
        return new File(Environment.getExternalStorageDirectory(), "Clap2Camera");
    }

    @Test
    public void stickersAreEditedOneAtATimeMovedAndDeleted() throws Exception {
        ActivityEditor editor = Phone.editor();
        ViewGroup rel = addStickers(editor, 0, 1);
        // The photo is child 0 and the two stickers follow, the last added becoming current.
        assertEquals(3, rel.getChildCount());
        StickerView first = (StickerView) rel.getChildAt(1), second = (StickerView) rel.getChildAt(2);
        assertSame(second, ActivityEditor.mCurrentView);
        // Stickers land centred, so (x, y) is 44 px up and left of centre, the first sticker's
        // delete corner.
        float x = rel.getWidth() / 2f - 44, y = rel.getHeight() / 2f - 44;

        // The second is dragged off the first; a tap on the first's delete corner then reaches
        // the first, which, not in edit, is only picked.
        drag(rel, x + 44, y + 44, -100, 100);
        // The first tap only picks the first sticker; the second, now in edit, deletes it.
        tap(rel, x, y);
        assertSame(rel, first.getParent());
        assertSame(first, ActivityEditor.mCurrentView);
        tap(rel, x, y);
        assertNull(first.getParent());
        assertEquals(2, rel.getChildCount());

        // A touch on the photo ends edit: the new sticker's delete corner then only picks it.
        addStickers(editor, 2);
        StickerView third = (StickerView) rel.getChildAt(2);
        // A tap on the photo ends edit, so the tap on the third sticker's corner only picks it.
        tap(rel, x + 150, y - 100);
        tap(rel, x, y);
        assertSame(rel, third.getParent());
        // The moved one is picked where the drag left it, also once one sticker went and
        // another came.
        tap(rel, x - 100, y + 100);
        assertSame(second, ActivityEditor.mCurrentView);
    }

    @Test
    public void saveWritesPhotoAndStickersAndNoWritesNothing() throws Exception {
        ActivityEditor editor = Phone.editor();
        ViewGroup rel = addStickers(editor, 0);
        float cx = rel.getWidth() / 2f, cy = rel.getHeight() / 2f;
        // The turn handle dragged out along the diagonal doubles the sticker.
        drag(rel, cx + 48, cy + 48, 48, 48);

        editor.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(savedDir().exists());

        // Where the folder can't be made, Yes says so and the editor stays.
        assertTrue(savedDir().createNewFile());
        editor.findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals("Error! Image not saved!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(savedDir().delete());

        editor.findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        File[] saved = savedDir().listFiles();
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(rel.getWidth(), jpeg.getWidth());
        // The red photo top shows beyond the sticker; 70 px right of centre, past the 48 px corner
        // before the resize, the sticker's green shows the enlarged sticker was written.
        Phone.assertColor(Phone.RED, jpeg.getPixel((int) cx + 130, (int) cy - 60), 30);
        Phone.assertColor(Color.rgb(40, 180, 60), jpeg.getPixel((int) cx + 70, (int) cy - 10), 30);
        assertEquals(FolderActivity.class.getName(), opened(editor));
    }

    @Test
    public void retakeOpensTheCameraAndBackYesLeavesWithoutSaving() throws Exception {
        ActivityEditor editor = Phone.editor();
        editor.findViewById(R.id.Retake).performClick();
        assertTrue(editor.isFinishing());
        // Retake finishes the editor and opens the camera; back then Yes finishes it with nothing
        // started and no folder made.
        assertEquals(CameraActivity1.class.getName(), opened(editor));

        editor = Phone.editor();
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(savedDir().exists());
    }
}
