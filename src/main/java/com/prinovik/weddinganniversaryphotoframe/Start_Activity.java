/*
 * Builds a vertical menu of three buttons. Each button starts one screen: the photo frame chooser,
 * the story frame chooser or the saved pictures list.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The launcher: leads to the photo frames, the story frames and the saved pictures.
 */
public class Start_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        addButton(menu, "Photo Frames", Select_Frame_Activity.class);
        addButton(menu, "Story Frames", Select_Story_Activity.class);
        addButton(menu, "My Creations", My_Creation_Activity.class);
        setContentView(menu);
    }

    /**
     * The listener captures the class, so each button keeps the screen it was made with, and
     * buttons stack in the order they are added.
     */
    private void addButton(LinearLayout menu, String label, final Class<?> screen) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start_Activity.this is needed because plain this here is the listener.
                startActivity(new Intent(Start_Activity.this, screen));
            }
        });
        menu.addView(button);
    }
}
