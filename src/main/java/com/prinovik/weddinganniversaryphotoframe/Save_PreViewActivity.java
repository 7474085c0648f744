/*
 * Shows AppState.savedBitmap in a plain ImageView. Whoever starts this screen must set that field
 * first, or nothing is shown.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture in AppState.savedBitmap.
 */
public class Save_PreViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(AppState.savedBitmap);
        setContentView(preview);
    }
}
