/*
 * Lets the user place a photo inside a chosen frame, add stickers and text, and save the result. A
 * picked gallery image is copied into tempPhotoFile and sent to CropImage. The cropped file is
 * then decoded into a PhotoOverlayView inside photoContainer, and AppState.originalBitmap is
 * updated. The flip and frame controls swap the view or the frame image over that shared state.
 * Done renders saveLayout to a PNG in external storage and asks the media scanner to index it. It
 * then shows an interstitial ad if one is loaded, and the preview screen opens after the ad closes
 * or right away if there is none.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sticker.StickerLayout;

public class Edit_Story_Activity extends Activity {
	// File
	File tempPhotoFile;
	/**
	 * 1 means the unmirrored photo is shown and 0 means the mirrored copy; the flip button
	 * switches between them.
	 */
	int flipState = 1;
	// Flags
	private boolean framesVisible = false;

	// ImageViews
	ImageView frameImage;
	ImageView toggleFramesButton;
	ImageView pickImageButton;
	ImageView flipButton;
	ImageView doneButton;

	
	// Layouts
	RelativeLayout photoContainer;
	RelativeLayout saveLayout;
	
	// Gallery
	Gallery frameGallery;
	
	// Bitmaps
	Bitmap photoBitmap;
	
	// Custom Photo view
	PhotoOverlayView photoView;
	
	// Animations
	Animation slideInAnimation;
	Animation slideOutAnimation;

	/**
	 * Static so that addSticker can be called without an instance; it is assigned in onCreate, so
	 * addSticker needs this activity to have been created first.
	 */
	public static StickerLayout stickerLayout;
	
	
	public static void addSticker(Bitmap bitmap)
	{
		stickerLayout.addBitmapSticker(bitmap);
	}


	/***************************************************************************************/

	private InterstitialAd interstitialAd;

	private void loadAd() {
		// Requests a new ad only when none is loading or loaded, so repeated calls do not stack
		// requests.
		if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();

			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Hands the rendered layout to Save_PreViewActivity through AppState.drawingCache and finishes
	 * this editor; any exception is only printed, leaving the user on this screen.
	 */
	private void openPreview()
	{
		try
		{
			saveLayout.setDrawingCacheEnabled(true);
			AppState.drawingCache = saveLayout.getDrawingCache();
			
			Intent previewIntent = new Intent(getApplicationContext(),
					Save_PreViewActivity.class);
			previewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(previewIntent);
			finish();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read, so a
	 * final partial chunk is not padded. Neither stream is closed here; the caller owns them.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		int read;
		byte[] buffer = new byte[1024];
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
	}

	/**
	 * Returns false, having told the user, when the picture could not be written.
	 */
	private boolean saveImage() {
		saveLayout.setDrawingCacheEnabled(true);
		saveLayout.buildDrawingCache(true);
		Bitmap b = Bitmap.createBitmap(saveLayout
				.getDrawingCache());
		AppState.savedBitmap = b;
		String mPath = Environment
				.getExternalStorageDirectory().toString();

		File folder = new File(mPath + "/" + AppState.folderName);
		folder.mkdirs();

		// The name is the prefix, the current milliseconds and ".png". At 1234 ms with prefix "p"
		// the file is p1234.png, so files saved later do not overwrite earlier ones.
		File file = new File(folder, AppState.fileNamePrefix
				+ System.currentTimeMillis() + ".png");
		AppState.savedFilePath = file.getPath();

		if (file.exists())
			file.delete();
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 10 is ignored by compress.
			boolean written = b.compress(Bitmap.CompressFormat.PNG, 10, out);
			out.close();
			// A false result from compress is turned into an exception so the catch below reports
			// the failure and returns false.
			if (!written) {
				throw new IOException("Could not write " + file);
			}

			saveLayout.setDrawingCacheEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Save failed",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		Toast.makeText(getApplicationContext(), "Save Successfully",
				Toast.LENGTH_SHORT).show();

		// BroadCastCall
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The media scan broadcast lets gallery apps list the new file.
		intent.setData(Uri.fromFile(new File(AppState.savedFilePath)));
		sendBroadcast(intent);
		return true;
	}

	private void showAdThenPreview() {
		// When an ad is shown, the preview is opened later by the listener's onAdClosed; otherwise
		// it opens immediately.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			openPreview();
		}
	}


	/**
	 * Supplies one thumbnail per entry in AppState.frameResources, using the position as both item
	 * and id.
	 */
	public class FrameAdapter extends BaseAdapter {
		private Context context;
		
		public FrameAdapter(Context context) {
			this.context = context;
			TypedArray styleableArray = obtainStyledAttributes(StyleableAttributes.TouchImageView);
			styleableArray.getResourceId(0, 0);
			styleableArray.recycle();
		}
		
		@Override
		public int getCount() {
			return AppState.frameResources.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = new ImageView(context);

			iv.setImageResource(AppState.frameResources[position]);
			// Each thumbnail is 150 by 200 pixels with 30 pixels of side padding and is stretched
			// with FIT_XY.
			iv.setLayoutParams(new Gallery.LayoutParams(150, 200));
			iv.setPadding(30, 0, 30, 0);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			return iv;
		}
	}


	/**
	 * Sends the temp file path to CropImage with scaling on and 0 for both aspect values; the
	 * result returns as request 3.
	 */
	private void startCrop() {
		Intent i = new Intent(this, CropImage.class);

		i.putExtra("image-path", tempPhotoFile.getPath());
		i.putExtra("scale", true);
		i.putExtra("aspectX", 0);
		i.putExtra("aspectY", 0);
		startActivityForResult(i, 3);
	}

	// OnActivityResult
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {

			// Request 200 comes from the sticker list, and its "res" extra, default 0, is passed
			// on as the sticker resource index.
			if ((resultCode == RESULT_OK) && (requestCode == 200)) {
				try {
					int pos = data.getIntExtra("res", 0);
					stickerLayout.addResourceSticker(pos);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}

		// Request 1 copies the picked image into tempPhotoFile and then crops it, 2 crops the
		// existing file directly, and 3 shows the crop result. Any failure, including a null data
		// on request 1, is reported and leaves the photo unchanged.
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == 1) {
					// Try-with-resources closes both streams before the crop starts, so the crop
					// reads a fully written file.
					try (InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
							FileOutputStream fileOutputStream = new FileOutputStream(
									tempPhotoFile)) {
						copyStream(inputStream, fileOutputStream);
					}
					startCrop();
				} else if (requestCode == 2) {
					startCrop();
				} else if (requestCode == 3) {
					// Only the presence of the returned path is checked; the bitmap itself is
					// decoded from tempPhotoFile.
					String path = data.getStringExtra("image-path");
					if (path == null) {
						return;
					}

					photoBitmap = BitmapFactory.decodeFile(tempPhotoFile
							.getPath());
					// Storing the cropped photo here makes the flip button and later screens use
					// it.
					AppState.originalBitmap = photoBitmap;

					// Clearing first keeps a single PhotoOverlayView in the container.
					photoContainer.removeAllViews();
					photoView = new PhotoOverlayView(this, photoBitmap);
					photoContainer.addView(photoView);
				}
			} catch (OutOfMemoryError | Exception e) {
				Toast.makeText(getApplicationContext(), "Unable to load the photo",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Handles only the view with id ivtext, opening the text editor; other ids do nothing and
	 * errors are swallowed.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.ivtext: {

			try {
				Intent add_text_intent = new Intent(getApplicationContext(),
						Add_Text_Story_Activity.class);
				startActivity(add_text_intent);
			} catch (NullPointerException e) {
			} catch (ClassFormatError e) {
			} catch (OutOfMemoryError e) {
			}
		}
		}
	}

	public void onclickhandler(View v) {
		switch (v.getId()) {

		// The chosen sticker comes back in onActivityResult as request 200.
		case R.id.bsticker: {
			try {
				Intent sticker_intent = new Intent(getApplicationContext(),
						Sticker_List_Story_Activity.class);
				startActivityForResult(sticker_intent, 200);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		}

	}

	@Override
	public void onBackPressed() {
		// Value 1 returns to Select_Frame_Activity and 2 to Select_Story_Activity. Any other value
		// does nothing, and since super is not called, back does not close the activity then.
		switch (AppState.nextScreen) {
		case 1: {
			try {
				Intent selectIntent = new Intent(getApplicationContext(),
						Select_Frame_Activity.class);
				startActivity(selectIntent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 2: {
			try {
				Intent selectIntent = new Intent(getApplicationContext(),
						Select_Story_Activity.class);
				startActivity(selectIntent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.edit_activity_story);

		// Layouts

		photoContainer = findViewById(R.id.sanboview);
		pickImageButton = findViewById(R.id.bgallery);
		toggleFramesButton = findViewById(R.id.bRemove);
		frameImage = findViewById(R.id.imgupimg11);
		doneButton = findViewById(R.id.bDone);
		saveLayout = findViewById(R.id.slsave);

		slideInAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.side_left);

		slideOutAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.side_right);


		stickerLayout = findViewById(R.id.sticker_layout);

		stickerLayout.setZoomRes(R.mipmap.ic_resize);
		stickerLayout.setRemoveRes(R.mipmap.ic_remove);
		stickerLayout.setRotateRes(R.mipmap.ic_rotate);

		AnimationUtils.loadAnimation(this, R.anim.in);
		AnimationUtils.loadAnimation(this, R.anim.out);

		// Set image of the selected frame
		frameImage.setImageResource(AppState.frameResources[AppState.frameIndex]);

		// Set the bitmap to the PhotoOverlayView
		try
		{
			// If AppState.originalBitmap is unusable or memory runs out, the error is swallowed
			// and the container stays empty until a photo is picked.
			photoView = new PhotoOverlayView(this,
					AppState.originalBitmap);
			photoContainer.addView(photoView);
		}
		catch (OutOfMemoryError e) {
		}
		catch (Exception e) {
		}

		// ImageView click listeners

		// 1. Pick photo
		pickImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, 1);
				} catch (Exception e) {
				}
			}
		});

		// 2. Flip photo
		flipButton = findViewById(R.id.camera);
		flipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The first tap mirrors horizontally with preScale(-1, 1), so a pixel at x is
				// drawn at -x. The second tap restores the original. Both start from
				// AppState.originalBitmap, so the mirror is never mirrored again.
				if (flipState == 1) {
					try {
						photoContainer.removeAllViews();
						Matrix matrix = new Matrix();
						matrix.preScale(-1, 1);
						Bitmap flipped = Bitmap.createBitmap(
								AppState.originalBitmap, 0, 0,
								AppState.originalBitmap.getWidth(),
								AppState.originalBitmap.getHeight(), matrix,
								true);
						photoView = new PhotoOverlayView(Edit_Story_Activity.this,
								flipped);
						photoContainer.addView(photoView);
					} catch (NullPointerException e) {
					}
					// Set outside the try, so the state toggles even when the bitmap is missing.
					flipState = 0;
				} else if (flipState == 0) {
					try {
						photoContainer.removeAllViews();
						photoView = new PhotoOverlayView(Edit_Story_Activity.this,
								AppState.originalBitmap);
						photoContainer.addView(photoView);
					} catch (NullPointerException e) {
					}
					flipState = 1;
				}
			}
		});

		// 3. Select frame
		frameGallery = findViewById(R.id.framegallery);
		// Set adapter to the gallery
		frameGallery.setAdapter(new FrameAdapter(this));
		// Select frame from the adapter
		frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				try {
					frameImage
							.setImageResource(AppState.frameResources[position]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 4. Toggle frame gallery
		toggleFramesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The flag records the state of the gallery, so each tap plays the opposite
					// slide animation and switches visibility.
					if (framesVisible) {
						frameGallery.startAnimation(slideOutAnimation);
						framesVisible = false;
						frameGallery.setVisibility(View.GONE);
					} else {
						frameGallery.startAnimation(slideInAnimation);
						framesVisible = true;
						frameGallery.setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 5. Save
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try
				{
					// Set before saving, so if saving fails, back from this screen goes to
					// Select_Story_Activity.
					AppState.nextScreen = 2;
					stickerLayout.getPreview();
					// The ad or preview follows only a successful save; saveImage has already
					// shown the failure message otherwise.
					if (saveImage()) {
						showAdThenPreview();
					}
				}
				catch (OutOfMemoryError | Exception e) {
					Toast.makeText(getApplicationContext(), "Save failed",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
  
 
		// Interstitial ad; the preview opens once the ad is closed
		
		interstitialAd = new InterstitialAd(Edit_Story_Activity.this);
		interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
		// The listener is attached before loadAd so that onAdClosed() can open the preview.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				openPreview();
			}
		});

		// Loaded once here, so an ad can be ready by the time Done is tapped.
		loadAd();

		   
		// Temporary files to be used
		String state = Environment.getExternalStorageState();
		// Uses the external storage root when it is mounted, otherwise the app's private files
		// directory. The fixed name means each new pick overwrites the previous temp photo.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		} else {
			tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
		}
	}
}
