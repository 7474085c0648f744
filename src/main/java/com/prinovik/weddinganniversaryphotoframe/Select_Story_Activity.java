package com.prinovik.weddinganniversaryphotoframe;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the story frames; a tap opens the story editor, whose back then leads here.
 */
public class Select_Story_Activity extends Select_Frame_Activity {

    @Override
    int[] frames() {
        return AppState.frameResources;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppState.nextScreen = 2;
        AppState.frameIndex = position;
        startActivity(new Intent(this, Edit_Story_Activity.class));
    }
}
