/*
 * Handles the Yes button of the delete confirmation. It reads the adapter and row position held by
 * the DeleteClickListener, removes that path's MediaStore entry, then drops the path from the
 * adapter's list and refreshes the grid.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;

    ConfirmDeleteListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int id) {
        try {
            File imgFile = new File(listener.adapter.creationPaths.get(listener.position));
            if (imgFile.exists()) {
                listener.adapter.deleteFileFromMediaStore(listener.adapter.context.getContentResolver(), imgFile);
                Toast.makeText(listener.adapter.context, "Image deleted", Toast.LENGTH_SHORT).show();
                listener.adapter.creationPaths.remove(listener.position);
                // notifyDataSetChanged rebinds every row, so each delete button gets a new
                // listener carrying its shifted position.
                listener.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        dialog.dismiss();

    }
}
