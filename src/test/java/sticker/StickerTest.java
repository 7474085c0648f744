/*
 * Checks the sticker layer of both editors: a tap in the sticker grid adds that sticker and
 * selects it, and touches on a sticker move, scale, rotate, deselect and remove it, while its
 * handles stay out of the saved picture. Touches are synthetic MotionEvents sent through
 * dispatchTouchEvent, and pictures are read back by drawing the layout into an offscreen bitmap.
 * The layout is reached through the editors' static stickerLayout fields, which the first test
 * checks are the views shown.
 */
package sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.GridView;

import com.prinovik.weddinganniversaryphotoframe.AppState;
import com.prinovik.weddinganniversaryphotoframe.Edit_Photo_Activity;
import com.prinovik.weddinganniversaryphotoframe.Edit_Story_Activity;
import com.prinovik.weddinganniversaryphotoframe.R;
import com.prinovik.weddinganniversaryphotoframe.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    /**
     * The result is whether the layout consumed the event; down and event times are both 0.
     */
    private static boolean touch(StickerLayout layout, int action, float x, float y) {
        return layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void drag(StickerLayout layout, float fromX, float fromY, float toX, float toY) {
        // The down must be consumed, so every drag has to start on a sticker or one of its
        // handles.
        assertTrue(touch(layout, MotionEvent.ACTION_DOWN, fromX, fromY));
        touch(layout, MotionEvent.ACTION_MOVE, toX, toY);
        touch(layout, MotionEvent.ACTION_UP, toX, toY);
    }

    private static Bitmap drawn(StickerLayout layout) {
        Bitmap picture = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(picture));
        return picture;
    }

    @Test
    public void j8_stickerGridTapPutsThatStickerOnTheEditorsPicture() {
        for (int chooser = 0; chooser < 2; chooser++) {
            Activity editor = Screens.editor(chooser, 0);
            editor.findViewById(R.id.bsticker).performClick();
            Activity grid = Screens.next(editor);
            Screens.tapItem((GridView) grid.findViewById(R.id.gv), 3);
            assertTrue(grid.isFinishing());
            // Robolectric does not deliver a finished screen's result by itself, so the grid's
            // result intent is handed to the editor here.
            shadowOf(editor).receiveResult(grid.getIntent(), Activity.RESULT_OK, shadowOf(grid).getResultIntent());

            StickerLayout layout = chooser == 0 ? Edit_Photo_Activity.stickerLayout : Edit_Story_Activity.stickerLayout;
            assertSame(editor.findViewById(R.id.sticker_layout), layout);
            assertEquals(1, layout.stickers.size());
            // Grid position 3 must yield exactly the sticker5 bitmap, compared pixel by pixel.
            Bitmap sticker5 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker5);
            assertTrue(layout.stickers.get(0).bitmap.sameAs(sticker5));
            assertSame(layout.stickers.get(0), layout.selected);
        }
    }

    @Test
    public void j10_stickerIsSelectedMovedZoomedRotatedRemovedAndSavedWithoutHandles() {
        Activity editor = Screens.editor(0, 0);
        StickerLayout layout = Edit_Photo_Activity.stickerLayout;
        layout.addResourceSticker(R.drawable.sticker1);
        StickerLayout.Sticker sticker = layout.stickers.get(0);
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        // A new sticker is placed at the layout's centre.
        assertEquals(x, sticker.x, 0);

        // The remove handle (left of its word) shows at the top left corner, but not in the saved picture.
        int cornerX = (int) x - 48 - 14, cornerY = (int) y - 48;
        assertNotEquals(Color.WHITE, drawn(layout).getPixel(cornerX, cornerY));
        // Done clears the selection before saving, so the pixel that showed the handle is white in
        // AppState.savedBitmap.
        editor.findViewById(R.id.bDone).performClick();
        assertNull(layout.selected);
        assertEquals(Color.WHITE, AppState.savedBitmap.getPixel(cornerX, cornerY));

        // Pressing the centre selects the sticker again and moves it by (20, 10).
        drag(layout, x, y, x + 20, y + 10);
        assertSame(sticker, layout.selected);
        assertEquals(x + 20, sticker.x, 0.01);
        assertEquals(y + 10, sticker.y, 0.01);
        x += 20;
        y += 10;

        // Dragging from (48, 48) to (96, 96) off the centre doubles the distance, giving scale 2.
        drag(layout, x + 48, y + 48, x + 96, y + 96);
        assertEquals(2, sticker.scale, 0.001);
        // Moving from (96, -96) to (96, 96) off the centre turns from -45 to 45 degrees, a 90
        // degree rotation that leaves the centre in place.
        drag(layout, x + 96, y - 96, x + 96, y + 96);
        assertEquals(90, sticker.angle, 0.01);
        assertEquals(x, sticker.x, 0.01);

        // A press at (2, 2), away from the sticker, is not consumed and clears the selection; the
        // up ends that gesture.
        assertFalse(touch(layout, MotionEvent.ACTION_DOWN, 2, 2));
        assertNull(layout.selected);
        touch(layout, MotionEvent.ACTION_UP, 2, 2);
        drag(layout, x, y, x, y);
        float[] corners = sticker.corners();
        // With the sticker selected again, a press on the first point from corners() hits the
        // remove handle and deletes the sticker.
        touch(layout, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        assertTrue(layout.stickers.isEmpty());
        assertNull(layout.selected);
    }
}
