/*
 * Lists every file in the editors' save folder under external storage, in the order listFiles
 * returns them. A tap decodes that file into AppState.savedBitmap and opens the preview.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the pictures the editors saved; a tap shows one in the preview.
 */
public class My_Creation_Activity extends Activity implements CreationAdapter.OnCreationClickListener {
    /**
     * Passed to the adapter as it stands, so a clicked row's position indexes this same list.
     */
    final ArrayList<String> creationPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = new File(Environment.getExternalStorageDirectory(), AppState.folderName).listFiles();
        // listFiles gives null when the folder is missing or can't be read, and the list then
        // stays empty.
        if (files != null) {
            for (File file : files) {
                creationPaths.add(file.getPath());
            }
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CreationAdapter(this, this, creationPaths));
        setContentView(list);
    }

    @Override
    public void onCreationClick(int pos) {
        // The preview reads its picture from AppState rather than from the intent, so it must be
        // set before the start.
        AppState.savedBitmap = BitmapFactory.decodeFile(creationPaths.get(pos));
        startActivity(new Intent(this, Save_PreViewActivity.class));
    }
}
