/*
 * Stand-in for the crop screen of the simple-crop-image library, which no registry serves: a small
 * working replacement, built in code. It shows the picture at "image-path" under a crop rectangle
 * that starts centred over most of it and that one finger drags; "aspectX" and "aspectY" fix the
 * rectangle's shape (0 and 0 leave it free). Save writes the part inside the rectangle back to
 * "image-path" and returns RESULT_OK with that path; back returns RESULT_CANCELED.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
    public static final String IMAGE_PATH = "image-path";

    String imagePath;
    Bitmap bitmap;
    final Rect crop = new Rect();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        bitmap = BitmapFactory.decodeFile(imagePath);
        int width = bitmap.getWidth() * 4 / 5;
        int height = bitmap.getHeight() * 4 / 5;
        int aspectX = getIntent().getIntExtra("aspectX", 0);
        int aspectY = getIntent().getIntExtra("aspectY", 0);
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) width = height * aspectX / aspectY;
            else height = width * aspectY / aspectX;
        }
        int left = (bitmap.getWidth() - width) / 2;
        int top = (bitmap.getHeight() - height) / 2;
        crop.set(left, top, left + width, top + height);

        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new CropView(this),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(save);
        setContentView(layout);
    }

    void save() {
        Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, imagePath));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The picture fitted in the view, the crop rectangle over it; a drag moves the rectangle. */
    class CropView extends View {
        final Paint border = new Paint();
        float scale = 1, offsetX, offsetY, downX, downY;
        int downLeft, downTop;

        CropView(Context context) {
            super(context);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(4);
            border.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            offsetX = (w - bitmap.getWidth() * scale) / 2;
            offsetY = (h - bitmap.getHeight() * scale) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawRect(crop, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                downLeft = crop.left;
                downTop = crop.top;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                int left = downLeft + Math.round((event.getX() - downX) / scale);
                int top = downTop + Math.round((event.getY() - downY) / scale);
                crop.offsetTo(Math.max(0, Math.min(left, bitmap.getWidth() - crop.width())),
                        Math.max(0, Math.min(top, bitmap.getHeight() - crop.height())));
                invalidate();
            }
            return true;
        }
    }
}
