/*
 * Shows saved image paths in a RecyclerView and wires up each row's image and delete button. The
 * adapter owns the creationPaths list, and DeleteClickListener and ConfirmDeleteListener reach
 * into its context and creationPaths fields. They call deleteFileFromMediaStore and then
 * notifyDataSetChanged, so list indexes and row positions must stay in step. Image taps are
 * forwarded by position to the OnCreationClickListener given at construction.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public  class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {
    public Context context;
    CreationAdapter parentAdapter;
    ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * Paths in display order, with indexes doubling as adapter positions; this is the same list
     * object the caller passed in.
     */
    ArrayList<String> creationPaths;
    OnCreationClickListener listener;


    public CreationAdapter(Context context, OnCreationClickListener listener, ArrayList<String> creationPaths) {
        this.context = context;
        this.listener = listener;
        this.creationPaths= creationPaths;
    }

    @Override
    public int getItemCount() {
        return creationPaths.size();
    }

    /**
     * Removes the MediaStore row whose DATA column equals the file's canonical path, or its
     * absolute path if canonicalization throws. If no row was deleted and the absolute path
     * differs from the canonical one, it retries with the absolute path and broadcasts a media
     * scan for the file. The file on disk is not touched here.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});

                Intent updatePhotoIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                context.sendBroadcast(updatePhotoIntent);
            }
        }
    }

    /**
     * The click listeners capture position, so it stays valid only until the list changes and rows
     * are rebound.
     */
    @Override
    public void onBindViewHolder(CreationViewHolder holder, final int position) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        holder.image.setImageURI(Uri.parse(creationPaths.get(position)));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCreationClick(position);
            }
        });
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        File newNameDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppState.folderName);
        String imgOldName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
        File newImgFile = new File(newNameDirectory, imgOldName);
        newImgFile.renameTo(newImgFile);
        holder.fileName = AppState.folderName + " " + imgOldName;
        File file = new File(creationPaths.get(position));
        // Integer division truncates: a 1500-byte file shows as 1 KB, and anything under 1024
        // bytes shows as 0 KB.
        long fileSizeInBytes = file.length();
        long fileSizeInKB = fileSizeInBytes / 1024;
        holder.sizeText.setText(fileSizeInKB + " KB");
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder inflates mycreation_items without attaching it; RecyclerView attaches it
        // later.
        return new CreationViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_items, parent, false));
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView sizeText;
        ImageView deleteButton;
        String fileName;

        public CreationViewHolder(CreationAdapter adapter, View view) {
            super(view);
            this.image = view.findViewById(R.id.iv_creationimage);
            this.deleteButton = view.findViewById(R.id.imgDelete);
            this.sizeText = view.findViewById(R.id.img_size);

        }


    }

    /**
     * Receives the adapter position of a tapped image.
     */
    public interface OnCreationClickListener {
        void onCreationClick(int pos);
    }
}
