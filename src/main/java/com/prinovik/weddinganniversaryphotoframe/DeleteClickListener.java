/*
 * Opens a Yes/NO confirmation dialog for one row's delete button. When Yes is tapped,
 * ConfirmDeleteListener reads the adapter and position held here; NO just closes the dialog.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final int position;
    final CreationAdapter adapter;

    DeleteClickListener(CreationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.context);
        dialog.setTitle("Sure to Delete ?");
        // A back press or an outside tap also closes it without deleting anything.
        dialog.setCancelable(true);
        dialog.setPositiveButton("Yes", new ConfirmDeleteListener(DeleteClickListener.this));
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });
        dialog.create();

        dialog.show();

    }
}
