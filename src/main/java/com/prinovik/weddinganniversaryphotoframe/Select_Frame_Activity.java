/*
 * Lays out the drawables from frames() in a two-column grid. A tap records the position in
 * AppState.selectedFrame and then opens the photo editor. A subclass can swap the list by
 * overriding frames() and change the target screen by overriding onItemClick.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Shows the photo frames in a grid; a tap opens the photo editor with that frame.
 */
public class Select_Frame_Activity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * The adapter calls this for the count and for each cell instead of keeping the array.
     */
    int[] frames() {
        return AppState.frameResIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(2);
        grid.setAdapter(new BaseAdapter() {
            public int getCount()             { return frames().length; }
            public Object getItem(int index)  { return index; }
            public long getItemId(int index)  { return index; }

            public View getView(int index, View view, ViewGroup parent) {
                ImageView frame = new ImageView(Select_Frame_Activity.this);
                frame.setImageResource(frames()[index]);
                frame.setLayoutParams(
                        new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                frame.setPadding(8, 8, 8, 8);
                return frame;
            }
        });
        grid.setOnItemClickListener(this);
        setContentView(grid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is an index into frames(), and the editor has only AppState to learn it
        // from.
        AppState.selectedFrame = position;
        startActivity(new Intent(this, Edit_Photo_Activity.class));
    }
}
