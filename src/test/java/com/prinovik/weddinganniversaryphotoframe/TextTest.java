/*
 * Drives both editors through their text screen, checking that typed text reaches the sticker
 * layout's picture only once it is accepted, that empty or blank text is refused with the dialog
 * kept open, and that back on the dialog finishes the text screen. Every editor is reached from
 * the launcher through Screens, in the order a person taps. What is visible is measured by drawing
 * the layout into an offscreen bitmap and counting pixels that are not fully transparent. A second
 * test checks the crop helper's inclusive bounds and its null result.
 */
package com.prinovik.weddinganniversaryphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sticker.StickerLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

    /**
     * Counts every pixel with alpha above zero, so 0 means nothing is drawn; getPreview runs first
     * and its result is dropped.
     */
    private static int visiblePixels(StickerLayout layout) {
        layout.getPreview();
        Bitmap picture = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(picture));
        int count = 0;
        for (int x = 0; x < picture.getWidth(); x++)
            for (int y = 0; y < picture.getHeight(); y++)
                if (Color.alpha(picture.getPixel(x, y)) > 0) count++;
        return count;
    }

    @Test
    public void j9_typedTextGoesOntoEachEditorsPictureAndEmptyTextIsRefused() {
        // Chooser 0 leads to the photo editor and 1 to the story editor; both use frame 0.
        for (int chooser = 0; chooser < 2; chooser++) {
            Activity editor = Screens.editor(chooser, 0);
            StickerLayout layout = editor.findViewById(R.id.sticker_layout);
            editor.findViewById(R.id.ivtext).performClick();
            Activity text = Screens.next(editor);
            // Only the photo editor opens AddTextActivity; the story editor opens another text
            // screen.
            assertEquals(chooser == 0, text instanceof AddTextActivity);
            Dialog dialog = ShadowDialog.getLatestDialog();

            // Done with no text shows the "text empty" toast and leaves the dialog up.
            dialog.findViewById(R.id.iv_done).performClick();
            assertEquals("text empty", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            // Spaces alone render nothing: they are refused too.
            ((EditText) dialog.findViewById(R.id.edittext)).setText("   ");
            dialog.findViewById(R.id.iv_done).performClick();
            assertTrue(dialog.isShowing());

            ((EditText) dialog.findViewById(R.id.edittext)).setText("Love");
            // Font 2, colour 0 and a gravity tap change only settings, so the layout still draws
            // nothing until done.
            Screens.tapItem((GridView) dialog.findViewById(R.id.gvfontlist), 2);
            Screens.tapItem((GridView) dialog.findViewById(R.id.gvcolorlist), 0);
            dialog.findViewById(R.id.iv_gravity).performClick();
            assertEquals(0, visiblePixels(layout));
            dialog.findViewById(R.id.iv_done).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(text.isFinishing());
            // Above 50 visible pixels shows the word was drawn, not just a stray mark.
            assertTrue(visiblePixels(layout) > 50);

            // Back on the text dialog leaves the text screen.
            editor.findViewById(R.id.ivtext).performClick();
            Activity again = Screens.next(editor);
            ShadowDialog.getLatestDialog().onBackPressed();
            // Lets work queued by the back press run before the finish is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(again.isFinishing());
        }
    }

    @Test
    public void cropToContentKeepsInclusiveBoundsAndGivesNullWhenEmpty() {
        // Built but not created, since only cropToContent is used.
        Add_Text_Story_Activity screen = Robolectric.buildActivity(Add_Text_Story_Activity.class).get();
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        assertNull(screen.cropToContent(bitmap));
        bitmap.setPixel(2, 3, Color.RED);
        // Alpha 1 still counts as content, so the box spans (2,3) to (6,8): width 6-2+1 = 5,
        // height 8-3+1 = 6, and the red pixel lands at (0,0).
        bitmap.setPixel(6, 8, Color.argb(1, 0, 0, 255));
        Bitmap cropped = screen.cropToContent(bitmap);
        assertEquals(5, cropped.getWidth());
        assertEquals(6, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
    }
}
