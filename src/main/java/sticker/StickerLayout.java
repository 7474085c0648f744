package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prinovik.weddinganniversaryphotoframe.Vector2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Stickers over the picture. A new sticker shows centred and selected. The selected sticker has a
 * border and three handles: remove at its top left corner, rotate at its top right and zoom at its
 * bottom right. A tap selects a sticker and a drag moves it; a drag on the zoom handle scales it,
 * on the rotate handle turns it; a tap on the remove handle deletes it. A touch on empty space
 * deselects and goes on to the views beneath.
 */
public class StickerLayout extends View {
    private static final int NONE = 0, MOVE = 1, ZOOM = 2, ROTATE = 3, REMOVE = 4;

    final List<Sticker> stickers = new ArrayList<>();
    Sticker selected;
    private Bitmap zoomIcon, removeIcon, rotateIcon;
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = NONE;
    private float lastX, lastY;

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2);
    }

    public void setZoomRes(int resId) {
        zoomIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setRemoveRes(int resId) {
        removeIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setRotateRes(int resId) {
        rotateIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void addResourceSticker(int resId) {
        addBitmapSticker(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void addBitmapSticker(Bitmap bitmap) {
        selected = new Sticker(bitmap, getWidth() / 2f, getHeight() / 2f);
        stickers.add(selected);
        invalidate();
    }

    /**
     * Hides the handles and the border, so that a capture of this layout shows the stickers alone.
     */
    public void getPreview() {
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix(), null);
        }
        if (selected == null) {
            return;
        }
        float[] corners = selected.corners();
        float[] lines = new float[16];
        for (int i = 0; i < 4; i++) {
            System.arraycopy(corners, i * 2, lines, i * 4, 2);
            System.arraycopy(corners, (i * 2 + 2) % 8, lines, i * 4 + 2, 2);
        }
        canvas.drawLines(lines, border);
        drawHandle(canvas, removeIcon, corners[0], corners[1]);
        drawHandle(canvas, rotateIcon, corners[2], corners[3]);
        drawHandle(canvas, zoomIcon, corners[4], corners[5]);
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
    }

    private int handleAt(float x, float y) {
        if (selected == null) {
            return NONE;
        }
        float[] corners = selected.corners();
        if (near(removeIcon, corners[0] - x, corners[1] - y)) return REMOVE;
        if (near(rotateIcon, corners[2] - x, corners[3] - y)) return ROTATE;
        if (near(zoomIcon, corners[4] - x, corners[5] - y)) return ZOOM;
        return NONE;
    }

    private static boolean near(Bitmap icon, float dx, float dy) {
        return new Vector2D(dx, dy).length() <= icon.getWidth() / 2f;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = handleAt(x, y);
                if (mode == REMOVE) {
                    stickers.remove(selected);
                    selected = null;
                } else if (mode == NONE) {
                    selected = stickerAt(x, y);
                    mode = selected == null ? NONE : MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    selected.x += x - lastX;
                    selected.y += y - lastY;
                } else if (mode == ZOOM || mode == ROTATE) {
                    Vector2D from = new Vector2D(lastX - selected.x, lastY - selected.y);
                    Vector2D to = new Vector2D(x - selected.x, y - selected.y);
                    if (mode == ZOOM && from.length() > 0) {
                        selected.scale *= to.length() / from.length();
                    } else if (mode == ROTATE) {
                        selected.angle += (float) Math.toDegrees(Vector2D.angleBetween(from, to));
                    }
                }
                break;
            default:
                mode = NONE;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return selected != null || mode != NONE;
    }

    /** One sticker: its picture, where its centre is, its scale and its angle in degrees. */
    static class Sticker {
        final Bitmap bitmap;
        float x, y, scale = 1, angle;

        Sticker(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }

        Matrix matrix() {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postScale(scale, scale);
            matrix.postRotate(angle);
            matrix.postTranslate(x, y);
            return matrix;
        }

        /** Top left, top right, bottom right and bottom left, as drawn. */
        float[] corners() {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float[] corners = {0, 0, w, 0, w, h, 0, h};
            matrix().mapPoints(corners);
            return corners;
        }

        boolean contains(float px, float py) {
            Matrix inverse = new Matrix();
            matrix().invert(inverse);
            float[] point = {px, py};
            inverse.mapPoints(point);
            return point[0] >= 0 && point[1] >= 0
                    && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
        }
    }
}
