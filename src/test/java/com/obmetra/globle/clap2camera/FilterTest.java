/*
 * Opens the editor after a capture, opens the effect strip and checks its eighteen labelled
 * thumbs, that no two thumbs match, and that picking Inkwell and Lord Kelvin alters the main photo
 * while Original's thumb restores the very bitmap first shown. The scene is red above and blue
 * below, so samples at a quarter and three quarters of the height land one in each half.
 */
package com.obmetra.globle.clap2camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * Strip order as asserted: Inkwell at index 7, Lord Kelvin at 9.
     */
    private static final String[] LABELS = {"Original", "1977", "Amaro", "Brannan", "Earlybird", "Hefe",
            "Hudson", "Inkwell", "Lomo", "Lord Kelvin", "Nashville", "Rise", "Sierra", "Sutro", "Toaster",
            "Valencia", "Walden", "Xp roll"};

    @Test
    public void effectStripFiltersThePhotoAndOriginalBringsItBack() throws Exception {
        ActivityEditor editor = Phone.editor();
        ImageView photo = editor.findViewById(R.id.main_img);
        Bitmap original = shown(photo);
        int x = original.getWidth() / 2, top = original.getHeight() / 4, bottom = top * 3;
        final LinearLayout strip = editor.findViewById(R.id.llhsList);

        editor.findViewById(R.id.effect).performClick();
        // Thumbs are added later on the looper, so the test waits for all of them.
        Phone.waitFor(() -> strip.getChildCount() == LABELS.length);
        for (int k = 0; k < LABELS.length; k++) {
            TextView label = strip.getChildAt(k).findViewById(R.id.tvEffectName);
            assertEquals(LABELS[k], label.getText().toString());
        }
        // Every thumb shows a look of its own, the Inkwell one in grey.
        for (int k = 0; k < LABELS.length; k++) {
            // Starting j at k + 1 compares each pair once, 153 comparisons for 18 thumbs.
            for (int j = k + 1; j < LABELS.length; j++) {
                assertFalse(LABELS[k] + " = " + LABELS[j], shown(thumb(strip, k)).sameAs(shown(thumb(strip, j))));
            }
        }
        assertGrey(shown(thumb(strip, 7)));

        strip.getChildAt(7).findViewById(R.id.llThumb).performClick();
        Bitmap inkwell = shown(photo);
        assertEquals(original.getWidth(), inkwell.getWidth());
        assertEquals(original.getHeight(), inkwell.getHeight());
        assertGrey(inkwell);
        // The red half and the blue half stay apart in grey.
        assertNotEquals(inkwell.getPixel(x, top), inkwell.getPixel(x, bottom));

        strip.getChildAt(9).findViewById(R.id.llThumb).performClick();
        Bitmap kelvin = shown(photo);
        for (int y : new int[]{top, bottom}) {
            assertNotEquals(original.getPixel(x, y), kelvin.getPixel(x, y));
            assertNotEquals(inkwell.getPixel(x, y), kelvin.getPixel(x, y));
        }

        // A tap on Original's frame, outside its image, applies nothing and leaves no spinner.
        strip.getChildAt(0).findViewById(R.id.llThumb).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.progress_bar).getVisibility());
        thumb(strip, 0).performClick();
        // assertSame demands the same Bitmap object, not an equal copy.
        assertSame(original, shown(photo));
    }

    private static ImageView thumb(LinearLayout strip, int k) {
        return strip.getChildAt(k).findViewById(R.id.ivThumb);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertGrey(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        // Samples the middle of each half, a point near the top-left and the bottom-right pixel.
        for (int[] at : new int[][]{{w / 2, h / 4}, {w / 2, h * 3 / 4}, {w / 8, h / 8}, {w - 1, h - 1}}) {
            int c = image.getPixel(at[0], at[1]);
            assertEquals(Color.red(c), Color.green(c));
            assertEquals(Color.green(c), Color.blue(c));
        }
    }
}
