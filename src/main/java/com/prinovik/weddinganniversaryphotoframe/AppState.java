package com.prinovik.weddinganniversaryphotoframe;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Values the screens hand to each other. The photo editor keeps frameResIds, selectedFrame and
 * pickedBitmap; the story editor keeps frameResources, frameIndex and originalBitmap.
 */
public final class AppState {
    /** Folder under external storage that both editors save into and the saved pictures list. */
    public static String folderName = "WeddingAnniversaryPhotoFrame";
    public static String fileNamePrefix = "frame_";
    public static String savedFilePath;
    public static Bitmap savedBitmap;
    public static Bitmap drawingCache;
    /** Where back from the story editor leads: 1 the photo frames, 2 the story frames. */
    public static int nextScreen;

    public static String appShareText = "Frame your photos with this app: ";
    public static String appStoreUrl = "market://details?id=com.prinovik.weddinganniversaryphotoframe";
    public static String moreAppsUrl = "market://search?q=photo%20frame";
    public static String fontPath = "font1.ttf";
    public static Typeface typeface;

    public static int[] frameResIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3};
    public static int selectedFrame;
    public static Bitmap pickedBitmap;

    public static int[] frameResources = {R.drawable.story1, R.drawable.story2, R.drawable.story3};
    public static int frameIndex;
    public static Bitmap originalBitmap;
}
