package com.prinovik.weddinganniversaryphotoframe;

import android.graphics.Bitmap;

/**
 * The text screen of the photo editor: the finished text goes onto the photo editor's picture.
 */
public class AddTextActivity extends Add_Text_Story_Activity {

    @Override
    protected void handOffText(Bitmap text) {
        Edit_Photo_Activity.setStickerImage(text);
    }
}
