/*
 * Draws one bitmap through a matrix built from a centre position, a scale and an angle, and
 * changes those three from touches read by a TouchTracker. A resize fits the photo inside the view
 * and centres it. After that, a single pointer drags it. Pointer ids 0 and 1 down together scale
 * it by the ratio of their spans and turn it by the angle between them.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted in its container. One finger moves it; two fingers zoom and rotate it.
 */
public class PhotoOverlayView extends View {
    final Bitmap bitmap;
    /** A slot for each pointer id that Android gives, 0 to 31. */
    private final TouchTracker tracker = new TouchTracker(32);
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** Where the photo's centre is drawn. */
    final Vector2D position;
    float scale = 1;
    /** Degrees, clockwise. */
    float angle;

    public PhotoOverlayView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        position = new Vector2D(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The smaller ratio keeps the whole photo inside: 200 by 100 in a 400 by 400 view gives
        // min(2, 4) = 2.
        scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        position.set(w / 2f, h / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centring first makes scale and rotation pivot on the photo's centre.
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postTranslate(position.getX(), position.getY());
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tracker.update(event);
        if (tracker.isActive(0) && tracker.isActive(1)) {
            Vector2D previous = tracker.vectorBetween(0, 1);
            Vector2D current = tracker.currentVector(0, 1);
            // A zero span would divide by zero.
            if (previous.length() > 0) {
                scale *= current.length() / previous.length();
            }
            angle += (float) Math.toDegrees(Vector2D.angleBetween(previous, current));
        } else {
            position.add(tracker.movement(0));
        }
        invalidate();
        return true;
    }
}
