/*
 * Robolectric tests for the photo under the frame: picking and cropping a gallery picture,
 * dragging, zooming and rotating it through the layers above it, and mirroring it. TouchTracker
 * and Vector2D are also tested on their own. pickAndCrop drives the pick-then-crop exchange by
 * hand, feeding each activity result itself. The touch helpers build MotionEvents with chosen
 * pointer ids and positions, so gestures replay exactly.
 */
package com.prinovik.weddinganniversaryphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import eu.janmuller.android.simplecropimage.CropImage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /** A 200 by 100 picture, red on the left half and blue on the right. */
    private static byte[] picture() {
        // The two coloured halves make a horizontal mirror visible pixel by pixel.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++)
            for (int y = 0; y < 100; y++) bitmap.setPixel(x, y, Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static PhotoOverlayView shownPhoto(Activity editor) {
        // The container must hold exactly one child, so a new photo replaces the old one rather
        // than stacking on it.
        ViewGroup container = editor.findViewById(R.id.sanboview);
        assertEquals(1, container.getChildCount());
        return (PhotoOverlayView) container.getChildAt(0);
    }

    /** Gallery button, a picked content Uri, the crop screen's Save: the photo the editor shows. */
    static PhotoOverlayView pickAndCrop(Activity editor) {
        Uri picked = Uri.parse("content://media/external/images/1");
        // The content resolver serves the PNG bytes for that Uri, as if the gallery had returned a
        // real picture.
        shadowOf(editor.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture()));
        editor.findViewById(R.id.bgallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns the picked Uri as the gallery's result, after which the editor is expected to
        // start the crop screen.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        CropImage crop = Screens.next(editor);
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop result goes back under the intent that started the crop screen, so it matches
        // the request the editor sent.
        shadowOf(editor).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shownPhoto(editor);
    }

    private static MotionEvent touch(int action, float... xy) {
        int[] ids = new int[xy.length / 2];
        for (int i = 0; i < ids.length; i++) ids[i] = i;
        return touch(action, ids, xy);
    }

    /** Pointers with the given ids, in index order. */
    private static MotionEvent touch(int action, int[] pointerIds, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = pointerIds[i];
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[i * 2];
            points[i].y = xy[i * 2 + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void j5_pickedPhotoIsCroppedAndShownUnderTheFrame() {
        for (int chooser = 0; chooser < 2; chooser++) {
            Activity editor = Screens.editor(chooser, 0);
            PhotoOverlayView photo = pickAndCrop(editor);
            // The 200 by 100 picture comes back 160 by 80 after the crop, keeping its two-to-one
            // shape.
            assertEquals(160, photo.bitmap.getWidth());
            assertEquals(80, photo.bitmap.getHeight());
            // The photo editor keeps the cropped bitmap in pickedBitmap and the story editor keeps
            // it in originalBitmap; either way it is the very object shown.
            assertSame(photo.bitmap, chooser == 0 ? AppState.pickedBitmap : AppState.originalBitmap);
            ViewGroup picture = editor.findViewById(R.id.slsave);
            // Index 0 draws first, so the frame at index 1 covers the photo.
            assertEquals(R.id.sanboview, picture.getChildAt(0).getId());
            assertEquals(R.id.imgupimg11, picture.getChildAt(1).getId());
        }
    }

    @Test
    public void j6_dragMovesAndTwoFingersZoomAndRotate() {
        Activity editor = Screens.editor(0, 0);
        PhotoOverlayView photo = pickAndCrop(editor);
        // Touches reach the photo through the sticker layout and the frame above it.
        ViewGroup picture = editor.findViewById(R.id.slsave);
        float x = photo.position.getX(), y = photo.position.getY(), scale = photo.scale;
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The first MOVE at the down point gives no movement, and the next adds (30, 20).
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
        assertEquals(x + 30, photo.position.getX(), 0.01);
        assertEquals(y + 20, photo.position.getY(), 0.01);

        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The second finger goes down 40 to the right of the first, then swings to (130, 160) and
        // (130, 200), straight below. The span turns 90 degrees clockwise and grows from 40 to 80,
        // which doubles the scale.
        picture.dispatchTouchEvent(touch(secondDown, 130, 120, 170, 120));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120, 170, 120));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120, 130, 160));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120, 130, 200));
        assertEquals(scale * 2, photo.scale, 0.001);
        assertEquals(90, photo.angle, 0.01);
        // While two fingers are down the position is left alone, so it keeps the drag's result.
        assertEquals(x + 30, photo.position.getX(), 0.01);

        // A third finger comes and goes; the gesture goes on.
        int third = 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | third, 130, 120, 130, 200, 200, 200));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | third, 130, 120, 130, 200, 200, 200));
        // Ids 0 and 1 didn't move, so the third finger coming and going leaves the scale as it
        // was.
        assertEquals(scale * 2, photo.scale, 0.001);
    }

    @Test
    public void j7_mirrorFlipsAndSecondPressRestores() {
        for (int chooser = 0; chooser < 2; chooser++) {
            Activity editor = Screens.editor(chooser, 0);
            Bitmap original = pickAndCrop(editor).bitmap;
            // The camera button mirrors the photo, so on the 160-wide picture, x and 159 - x swap
            // pixels.
            editor.findViewById(R.id.camera).performClick();
            Bitmap mirrored = shownPhoto(editor).bitmap;
            assertNotSame(original, mirrored);
            for (int x : new int[] {0, 40, 159})
                assertEquals(original.getPixel(159 - x, 5), mirrored.getPixel(x, 5));
            editor.findViewById(R.id.camera).performClick();
            // The second press shows the very bitmap kept before the mirror, not a second flip of
            // it.
            assertSame(original, shownPhoto(editor).bitmap);
        }
    }

    @Test
    public void touchTrackerDropsNoiseForgetsLiftedPointersAndVectorsStayFinite() {
        // Two slots, for pointer ids 0 and 1.
        TouchTracker tracker = new TouchTracker(2);
        tracker.update(touch(MotionEvent.ACTION_DOWN, 0, 0));
        tracker.update(touch(MotionEvent.ACTION_MOVE, 10, 0));
        // A jump from 10 to 100 is dropped as noise: the point stays at 10 and there is no
        // movement.
        tracker.update(touch(MotionEvent.ACTION_MOVE, 100, 0));
        assertEquals(10, tracker.currentPoint(0).getX(), 0);
        assertEquals(0, tracker.movement(0).length(), 0);
        tracker.update(touch(MotionEvent.ACTION_MOVE, 70, 0));
        // From 10 to 70 is accepted, giving a movement of 60.
        assertEquals(60, tracker.movement(0).getX(), 0);

        tracker.update(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, 0, 90, 0));
        assertEquals(2, tracker.pointCount());
        tracker.update(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, 0, 90, 0));
        assertFalse(tracker.isActive(1));
        assertTrue(tracker.isActive(0));
        tracker.update(touch(MotionEvent.ACTION_UP, 70, 0));
        assertEquals(0, tracker.pointCount());
        // Once the last finger lifts, movement reads as zero rather than the last step.
        assertEquals(0, tracker.movement(0).length(), 0);

        // The first finger lifts: the second, id 1, is at index 0 now, stays tracked and lifts last.
        tracker.update(touch(MotionEvent.ACTION_DOWN, 0, 0));
        tracker.update(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 50, 0));
        // ACTION_POINTER_UP at index 0 lifts id 0, so the later events carry only id 1, at index
        // 0.
        tracker.update(touch(MotionEvent.ACTION_POINTER_UP, 0, 0, 50, 0));
        tracker.update(touch(MotionEvent.ACTION_MOVE, new int[] {1}, 60, 0));
        assertTrue(tracker.isActive(1));
        assertEquals(60, tracker.currentPoint(1).getX(), 0);
        tracker.update(touch(MotionEvent.ACTION_UP, new int[] {1}, 60, 0));
        assertEquals(0, tracker.pointCount());

        Vector2D zero = new Vector2D();
        // Normalizing the zero vector gives length 0, and an angle measured against it is a
        // number, not NaN.
        assertEquals(0, Vector2D.normalize(zero).length(), 0);
        assertEquals(Math.PI / 2, Vector2D.angleBetween(new Vector2D(1, 0), new Vector2D(0, 3)), 1e-6);
        assertFalse(Float.isNaN(Vector2D.angleBetween(zero, new Vector2D(0, 3))));
    }
}
