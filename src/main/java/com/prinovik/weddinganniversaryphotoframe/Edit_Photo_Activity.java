/*
 * Lets the user place a photo behind a decorative frame, mirror it, switch frames from a sliding
 * gallery, add stickers and text, and save the composed layout as a PNG. The photo chosen on an
 * earlier screen comes in through AppState.pickedBitmap. A new one goes from the system picker
 * into tempPhotoFile, then through startCrop, and onActivityResult decodes it back from that file.
 * Tapping Done snapshots saveLayout through saveBitmapToFile and then calls showAdThenPreview,
 * which reaches openSavePreview either when the interstitial closes or at once. State is shared
 * with other screens through AppState's static fields and the static stickerLayout.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sticker.StickerLayout;

public class Edit_Photo_Activity extends Activity {

    // ── Request codes for activity results ───────────────────────────────────
    private static final int REQUEST_CODE_GALLERY   = 1;
    /**
     * Each request code is distinct so onActivityResult can tell which launched activity is
     * answering.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 2;
    private static final int REQUEST_CODE_CROP_IMAGE   = 3;
    /**
     * Unlike the other codes, this one is handled before the switch in onActivityResult, ahead of
     * the general RESULT_OK check.
     */
    private static final int REQUEST_CODE_STICKER      = 200;

    // ── UI elements ───────────────────────────────────────────────────────────
    ImageView      frameImage;
    RelativeLayout photoContainer, saveLayout;
    /**
     * Static so the static setStickerImage can reach it without an activity reference; it holds
     * null until onCreate assigns it.
     */
    public static StickerLayout stickerLayout;
    /**
     * Replaced, never reused, each time a different bitmap is shown; photoContainer is emptied
     * first so only one instance is attached.
     */
    PhotoOverlayView photoView;

    // Gallery opener
    ImageView pickButton;

    // Edit controls
    ImageView mirrorButton, toggleFramesButton, doneButton;

    // Frame gallery
    Gallery frameGallery;

    // ── Mutable fields ───────────────────────────────────────────────────────
    Bitmap pickedBitmap;
    int mirrorState = 1;   // 1 = normal, 0 = flipped

    /**
     * Shared by the gallery copy, the cropper and the crop-result decode, so all three steps work
     * on the same path; onCreate assigns it at its end.
     */
    File tempPhotoFile;

    Animation slideInAnimation, slideOutAnimation;
    /**
     * Starts false and is flipped by the frames toggle, so the first tap slides the gallery in.
     */
    private boolean galleryVisible = false;

    // ── Inner adapter ─────────────────────────────────────────────────────────
    public class FrameAdapter extends BaseAdapter {
        /**
         * Supplies one thumbnail per entry of AppState.frameResIds; position doubles as item and
         * id, so onItemClick can index the array directly.
         */
        private Context context;

        public FrameAdapter(Context context) {
            this.context = context;
            TypedArray typedArray =
                    obtainStyledAttributes(StyleableAttributes.TouchImageView);
            typedArray.getResourceId(0, 0);
            // A TypedArray must be recycled once read so the styled-attribute storage can be
            // reused.
            typedArray.recycle();
        }

        /**
         * Tying the count to the array length keeps every position a valid index for both getView
         * and onItemClick.
         */
        public int getCount()             { return AppState.frameResIds.length; }
        public Object getItem(int index)  { return index; }
        public long getItemId(int index)  { return index; }

        public View getView(final int index, View view, ViewGroup viewgroup) {
            ImageView tempIV = new ImageView(context);
            tempIV.setImageResource(AppState.frameResIds[index]);
            // Each cell is 280 by 150 pixels; with 30 pixels of padding on each side, the FIT_XY
            // image is stretched into 280 - 30 - 30 = 220 by 150.
            tempIV.setLayoutParams(new Gallery.LayoutParams(280, 150));
            tempIV.setPadding(30, 0, 30, 0);
            tempIV.setScaleType(ImageView.ScaleType.FIT_XY);
            return tempIV;
        }
    }

    /**
     * Adds the bitmap to whatever layout the most recent onCreate stored.
     */
    public static void setStickerImage(Bitmap stickerbmp) {
        stickerLayout.addBitmapSticker(stickerbmp);
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  Helpers
    // ─────────────────────────────────────────────────────────────────────────

    private void openSavePreview() {
        try {
            // The drawing cache is handed to Save_PreViewActivity through AppState.drawingCache.
            // The activity then finishes, so Back from the preview does not return here.
            saveLayout.setDrawingCacheEnabled(true);
            AppState.drawingCache = saveLayout.getDrawingCache();
            Intent it = new Intent(getApplicationContext(), Save_PreViewActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            finish();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        // Copies in 1 KB chunks until read reports -1 for end of stream; neither stream is closed
        // here, so the caller owns them, as the gallery case does with try-with-resources.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) output.write(buffer, 0, bytesRead);
    }

    /**
     * Returns false, having told the user, when the picture could not be written.
     */
    private boolean saveBitmapToFile() {
        // Builds the drawing cache so the saved image includes everything drawn inside saveLayout:
        // photo, frame and stickers. The copy is also kept in AppState.savedBitmap.
        saveLayout.setDrawingCacheEnabled(true);
        saveLayout.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(saveLayout.getDrawingCache());
        AppState.savedBitmap = b;

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir  = new File(root + "/" + AppState.folderName);
        // The result of mkdirs is not checked; an existing folder simply stays as it is.
        myDir.mkdirs();

        // Millisecond time keeps names distinct, for example prefix + "123456.png".
        String fname = AppState.fileNamePrefix + System.currentTimeMillis() + ".png";
        File file = new File(myDir, fname);

        // The path is recorded before writing, and the media-scan broadcast below reads it back
        // from AppState.
        AppState.savedFilePath = file.getPath();

        // A name clash happens only if two saves fall in the same millisecond; the old file is
        // then replaced.
        if (file.exists()) file.delete();
        try {
            if (!file.exists()) file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality argument of 10.
            boolean written = b.compress(Bitmap.CompressFormat.PNG, 10, fOut);
            fOut.close();
            // Turning a false compress result into an exception sends both failure kinds through
            // the single catch, which shows the toast and returns false.
            if (!written) throw new IOException("Could not write " + file);
            saveLayout.setDrawingCacheEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
            return false;
        }

        Toast.makeText(getApplicationContext(),
                "Save Successfully", Toast.LENGTH_SHORT).show();

        // Scan media store so the file appears in the gallery app
        Intent in = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Asks the media scanner to index the new file by its file Uri.
        in.setData(Uri.fromFile(new File(AppState.savedFilePath)));
        sendBroadcast(in);
        return true;
    }

    // ── Crop launcher ─────────────────────────────────────────────────────────
    private void startCrop() {
        // The cropper gets a plain file path; the crop result later comes back under
        // REQUEST_CODE_CROP_IMAGE, and the same tempPhotoFile path is decoded there.
        Intent cropIntent = new Intent(this, CropImage.class);
        cropIntent.putExtra("image-path", tempPhotoFile.getPath());
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("aspectX", 0);
        cropIntent.putExtra("aspectY", 0);
        startActivityForResult(cropIntent, REQUEST_CODE_CROP_IMAGE);
    }

    // ── onActivityResult ──────────────────────────────────────────────────────
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A sticker result adds the chosen resource id; if the "res" extra is missing, 0 is passed
        // to addResourceSticker.
        super.onActivityResult(requestCode, resultCode, intent);

        // Sticker pick result
        if (intent != null && resultCode == RESULT_OK &&
                requestCode == REQUEST_CODE_STICKER) {
            try {
                int resolveId = intent.getIntExtra("res", 0);
                stickerLayout.addResourceSticker(resolveId);
            } catch (NullPointerException ex) { ex.printStackTrace(); }
        }

        // A cancelled or failed result ends handling here, so the photo already on screen stays.
        if (resultCode != RESULT_OK) return;

        try {
            switch (requestCode) {
                // The picked content is copied into tempPhotoFile because startCrop passes the
                // cropper a file path, not a content Uri. If the intent is null, the catch below
                // reports it.
                case REQUEST_CODE_GALLERY: {
                    try (InputStream inputStream =
                                 getContentResolver().openInputStream(intent.getData());
                         FileOutputStream fileOutputStream =
                                 new FileOutputStream(tempPhotoFile)) {
                        copyStream(inputStream, fileOutputStream);
                    }
                    startCrop();  // crop result lands in REQUEST_CODE_CROP_IMAGE
                    break;
                }

                // Expects the picture to be in tempPhotoFile already and sends it straight to
                // cropping, like the gallery path.
                case REQUEST_CODE_TAKE_PICTURE:
                    startCrop();  // same pipeline as gallery
                    break;

                case REQUEST_CODE_CROP_IMAGE: {
                    // A crop result without an "image-path" extra leaves the current photo
                    // unchanged; a null intent throws and ends in the toast below.
                    if (intent.getStringExtra("image-path") == null) return;

                    // Decodes at full size; an OutOfMemoryError from a large image is caught by
                    // the multi-catch and shown as a toast.
                    pickedBitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
                    // Updating AppState keeps the mirror toggle, which always reads
                    // AppState.pickedBitmap, working on the new photo.
                    AppState.pickedBitmap = pickedBitmap;

                    // ── Apply bitmap to canvas ────────────────────────────
                    photoContainer.removeAllViews();
                    photoView = new PhotoOverlayView(this, pickedBitmap);
                    photoContainer.addView(photoView);
                    break;
                }
            }
        } catch (OutOfMemoryError | Exception ex) {
            Toast.makeText(getApplicationContext(), "Unable to load the photo", Toast.LENGTH_SHORT).show();
        }
    }

    // ── onCreate ─────────────────────────────────────────────────────────────
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_activity);

        // ── Find views ────────────────────────────────────────────────────────
        photoContainer = findViewById(R.id.sanboview);
        pickButton     = findViewById(R.id.bgallery);        // opens the image picker
        toggleFramesButton = findViewById(R.id.bRemove);     // toggles the frame gallery
        frameImage     = findViewById(R.id.imgupimg11);      // decor frame image
        doneButton     = findViewById(R.id.bDone);
        saveLayout     = findViewById(R.id.slsave);

        slideInAnimation =
                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_left);
        slideOutAnimation =
                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_right);

        // Init sticker layout
        stickerLayout = findViewById(R.id.sticker_layout);
        stickerLayout.setZoomRes(R.mipmap.ic_resize);
        stickerLayout.setRemoveRes(R.mipmap.ic_remove);
        stickerLayout.setRotateRes(R.mipmap.ic_rotate);

        AnimationUtils.loadAnimation(this, R.anim.in);
        AnimationUtils.loadAnimation(this, R.anim.out);

        // Set the decor frame
        frameImage.setImageResource(AppState.frameResIds[AppState.selectedFrame]);

        // ── Show the bitmap picked earlier ────────────────────────────────────
        try {
            // If no photo was picked earlier or decoding it fails, the error is swallowed and the
            // container stays empty until a new pick.
            photoView = new PhotoOverlayView(this, AppState.pickedBitmap);
            photoContainer.addView(photoView);
        } catch (OutOfMemoryError | Exception ex) { }

        // ── Gallery opener ────────────────────────────────────────────────────
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_CODE_GALLERY);
                } catch (Exception ex) { /* swallow */ }
            }
        });

        // ── Mirror toggle ─────────────────────────────────────────────────────
        mirrorButton = findViewById(R.id.camera);
        mirrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip is always built from AppState.pickedBitmap, never from the shown
                // bitmap. A second tap therefore restores the original instead of flipping again.
                // preScale(-1, 1) mirrors horizontally: in a 400-pixel-wide photo, column 0
                // becomes column 399.
                if (mirrorState == 1) {
                    try {
                        photoContainer.removeAllViews();
                        Matrix sideways = new Matrix();
                        sideways.preScale(-1, 1);
                        Bitmap source = AppState.pickedBitmap;
                        Bitmap flipped = Bitmap.createBitmap(source,
                                0, 0, source.getWidth(),
                                source.getHeight(), sideways, true);
                        photoView = new PhotoOverlayView(
                                Edit_Photo_Activity.this, flipped);
                        photoContainer.addView(photoView);
                    } catch (NullPointerException ex) { }
                    mirrorState = 0;
                } else if (mirrorState == 0) {
                    try {
                        photoContainer.removeAllViews();
                        photoView = new PhotoOverlayView(
                                Edit_Photo_Activity.this, AppState.pickedBitmap);
                        photoContainer.addView(photoView);
                    } catch (NullPointerException ex) { }
                    mirrorState = 1;
                }
            }
        });

        // ── Frame Gallery adapter ─────────────────────────────────────────────
        frameGallery = findViewById(R.id.framegallery);
        frameGallery.setAdapter(new FrameAdapter(this));
        frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // The clicked position indexes frameResIds directly, matching FrameAdapter's
                    // count, so the big frame image matches the tapped thumbnail.
                    frameImage.setImageResource(AppState.frameResIds[position]);
                } catch (NumberFormatException   ex) { ex.printStackTrace(); }
                  catch (NoSuchMethodError       ex) { ex.printStackTrace(); }
                  catch (IllegalArgumentException ex) { ex.printStackTrace(); }
                  catch (NullPointerException    ex) { ex.printStackTrace(); }
                  catch (Exception               ex) { ex.printStackTrace(); }
            }
        });

        // ── Frames toggle ─────────────────────────────────────────────────────
        toggleFramesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The animation is started before the visibility change, and galleryVisible is
                    // updated in step so the next tap reverses it.
                    if (galleryVisible) {
                        frameGallery.startAnimation(slideOutAnimation);
                        galleryVisible = false;
                        frameGallery.setVisibility(View.GONE);
                    } else {
                        frameGallery.startAnimation(slideInAnimation);
                        galleryVisible = true;
                        frameGallery.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException   ex) { ex.printStackTrace(); }
                  catch (NoSuchMethodError       ex) { ex.printStackTrace(); }
                  catch (IllegalArgumentException ex) { ex.printStackTrace(); }
                  catch (NullPointerException    ex) { ex.printStackTrace(); }
                  catch (Exception               ex) { ex.printStackTrace(); }
            }
        });

        // ── Done / Save ────────────────────────────────────────────────────────
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppState.nextScreen = 1;
                    // Runs before the snapshot, so anything it changes in stickerLayout is in
                    // place when saveBitmapToFile reads the drawing cache.
                    stickerLayout.getPreview();
                    // Once saved, showAdThenPreview opens the preview, either when the ad closes or
                    // at once if no ad is loaded.
                    if (saveBitmapToFile()) showAdThenPreview();
                } catch (OutOfMemoryError | Exception ex) {
                    Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // ── Ad ────────────────────────────────────────────────────────────────
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() { openSavePreview(); }
        });
        loadInterstitialAd();

        // ── Temp photo file for cropper ───────────────────────────────────────
        tempPhotoFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")
                : new File(getFilesDir(), "temp_photo.jpg");
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  Back navigation
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onBackPressed() {
        try {
            // Back goes to the frame picker with CLEAR_TOP rather than to whatever screen lies
            // below this one.
            Intent frameselect = new Intent(getApplicationContext(),
                    Select_Frame_Activity.class);
            frameselect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(frameselect);
        } catch (NullPointerException ex) {
        } catch (ClassFormatError     ex) {
        } catch (OutOfMemoryError     ex) { }
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  Admob
    // ─────────────────────────────────────────────────────────────────────────
    private InterstitialAd interstitialAd;

    private void loadInterstitialAd() {
        // A request is made only when no load is running and none has finished, so repeated calls
        // do not stack requests.
        if (!interstitialAd.isLoading()) {
            if (!interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    private void showAdThenPreview() {
        // With no ad ready, the preview opens at once, so saving never waits on the ad network.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openSavePreview();   // fallback if ad never loaded
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  Click handlers
    // ─────────────────────────────────────────────────────────────────────────
    public void onclick(View v) {
        // Only R.id.ivtext acts, opening AddTextActivity; any other id passes through untouched.
        switch (v.getId()) {
            case R.id.ivtext:
                try {
                    Intent is_intent = new Intent(
                            getApplicationContext(), AddTextActivity.class);
                    startActivity(is_intent);
                } catch (NullPointerException ex) { }
                  catch (ClassFormatError     ex) { }
                  catch (OutOfMemoryError     ex) { }
                break;
            default:
                break;
        }
    }

    public void onclickhandler(View v) {
        // The sticker list is opened for a result; onActivityResult reads the chosen resource from
        // its "res" extra under REQUEST_CODE_STICKER.
        switch (v.getId()) {
            case R.id.bsticker:
                try {
                    Intent s_intent = new Intent(
                            getApplicationContext(), Sticker_List_Story_Activity.class);
                    startActivityForResult(s_intent, REQUEST_CODE_STICKER);
                } catch (Exception ex) { ex.printStackTrace(); }
                break;
            default:
                break;
        }
    }
}
