/*
 * Feeds a list or grid with one TextView per font asset path and renders each label in its own
 * typeface. Views are recycled through a FontViewHolder stored as the row's tag, so only a fresh
 * row pays for inflate and findViewById.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontStyleAdapter extends BaseAdapter {
    private final String[] fontPaths;
    private Context context;

    public FontStyleAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    /**
     * No item object or stable id is exposed; only the position identifies a font.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontStyleAdapter.FontViewHolder holder;

        if (convertView == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.listitem_fontstyle, parent, false);

            holder = new FontStyleAdapter.FontViewHolder();
            holder.label = convertView.findViewById(R.id.img_grid_item);
            convertView.setTag(holder);

        }
        else {
            holder = (FontStyleAdapter.FontViewHolder) convertView.getTag();
        }

        // The typeface is loaded from assets again on every bind, whether the row is new or
        // recycled.
        holder.typeface = Typeface.createFromAsset(context.getAssets(), fontPaths[position]);
        holder.label.setTypeface(holder.typeface);

        return convertView;
    }

    static class FontViewHolder {
        TextView label;
        Typeface typeface;
    }
}
