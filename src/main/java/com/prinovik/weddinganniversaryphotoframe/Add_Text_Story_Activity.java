/*
 * Shows a full-screen dialog where the user types text and styles it with one of sixteen asset
 * fonts, a color from a generated HSV palette and a left, right or center alignment. When done is
 * tapped, the text is drawn into a bitmap, cropped to its non-transparent bounds, passed to
 * handOffText (which by default adds it to Edit_Story_Activity as a sticker), and the activity
 * finishes with RESULT_OK. The listeners share state through instance fields: typeface, textColor
 * and gravityState are set by the panels and read later. onCreate builds the dialog first and then
 * prepares an interstitial ad, which a tap on the keyboard icon shows if it has loaded. The
 * options menu offers share, more-apps and rate actions.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class Add_Text_Story_Activity extends AppCompatActivity {

    /**
     * Holds the last rendered and cropped text, or null when cropping found no visible pixel; each
     * tap on done replaces it.
     */
    public static Bitmap textBitmap;
    /**
     * Width and height in pixels of each color swatch cell, applied in the color adapter's
     * getView.
     */
    private static int gridCellSize = 80;
    /**
     * drawCanvas and drawnBitmap are replaced on every viewToBitmap call; the canvas always draws
     * into the bitmap created alongside it.
     */
    public static Canvas drawCanvas;
    public static Bitmap drawnBitmap;
    InputMethodManager inputMethodManager;
    ImageView keyboardIcon;
    ImageView fontStyleButton;
    ImageView colorButton;
    ImageView doneButton;
    GridView fontGrid;
    GridView colorGrid;
    /**
     * The font grid's position i selects fontFilesNames[i], so this order must match what
     * FontStyleAdapter shows; each name is loaded from the app's assets.
     */
    String[] fontFilesNames = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.ttf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.ttf", "font16.ttf"};
    private LinearLayout fontPanel;
    private LinearLayout colorPanel;
    private EditText editText;
    /**
     * Used until a swatch is picked.
     */
    private int textColor = Color.WHITE;
    private ImageView gravityIcon;
    /**
     * Alignment cycle state: 0 means center is current and the next tap picks right, 1 means right
     * is current and the next tap picks left, 2 means left is current and the next tap picks
     * center.
     */
    private int gravityState = 0;
    /**
     * Null until a font cell is tapped; the done handler applies whatever value it holds at that
     * moment.
     */
    private Typeface typeface;
    private InterstitialAd interstitialAd;

    /**
     * Builds an opaque color from hue in degrees and saturation and value in 0..1. For example,
     * hsvToColor(120, 1, 1) gives pure green with alpha 255.
     */
    public static int hsvToColor(float h, float s, float v) {
        int alpha = 255;
        float[] hsv = new float[3];
        hsv[0] = h;
        hsv[1] = s;
        hsv[2] = v;
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * Each hue loop runs over degree 0, 20, ..., 360, which is 19 hues. The palette therefore
     * holds 19 full colors, then 57 pale tints, then 38 darker shades, then 11 grays: 125 entries,
     * in the order the grid shows them.
     */
    public static ArrayList<Integer> buildColorPalette() {
        //make color palette using HSV color method
        ArrayList<Integer> palette = new ArrayList<>();
        for (int degree = 0; degree <= 360; degree += 20) {
            int color = hsvToColor(degree, 1, 1);
            palette.add(color);
        }

        // Lower saturation at full value gives three lighter tints per hue, stored next to each
        // other.
        for (int degree = 0; degree <= 360; degree += 20) {
            int color = hsvToColor(degree, 0.25f, 1);
            palette.add(color);
            color = hsvToColor(degree, 0.5f, 1);
            palette.add(color);
            color = hsvToColor(degree, 0.75f, 1);
            palette.add(color);
        }

        // Full saturation at value 0.5 and then 0.75 gives two darker shades per hue.
        for (int degree = 0; degree <= 360; degree += 20) {
            int color = hsvToColor(degree, 1, 0.5f);
            palette.add(color);
            color = hsvToColor(degree, 1, 0.75f);
            palette.add(color);
        }
        // Zero saturation with rising value gives a ramp from black to white in tenths.
        for (int step = 0; step <= 10; step++) {
            int color = hsvToColor(0, 0, step / 10f);
            palette.add(color);
        }
        return palette;
    }

    /**
     * Called from onCreate after the listener is attached, so a load that finishes quickly still
     * reaches the listener. It returns without a new request when isLoading() or isLoaded() is
     * true.
     */
    private void loadAd() {
        // A load already in flight or an ad already held means another request would be wasted.
        if (interstitialAd.isLoading()) {
            return;
        }
        if (interstitialAd.isLoaded()) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Hook run when the interstitial closes and also when no ad was ready, so both paths reach the
     * same point.
     */
    private void onAdClosed() {
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap. A view that was never measured (measured height
     * 0 or less) is measured, sized to its measured dimensions and laid out at the origin. A view
     * that already has a size keeps its current bounds. A zero width or height makes createBitmap
     * throw IllegalArgumentException; the done handler catches that.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view.getMeasuredHeight() <= 0) {
            // The unmeasured case is how done's freshly created ImageView arrives, so this branch
            // sizes it from its bitmap content.
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            drawnBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawnBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            drawnBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawnBitmap);
            // Re-lays out the view at the bounds it already has, so drawing uses its on-screen
            // size.
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        view.draw(drawCanvas);
        return drawnBitmap;
    }

    /**
     * The interstitialAd null check covers taps that come before onCreate has created the ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            onAdClosed();
        }
    }

    /**
     * Returns the smallest sub-bitmap that contains every pixel with alpha above zero. It scans
     * each pixel once with getPixel and tracks the min and max x and y. For example, in a 100x50
     * bitmap whose only opaque pixels span x 10..89 and y 5..44, the result is 80x40 starting at
     * (10,5).
     */
    Bitmap cropToContent(Bitmap bmp) {
        //Crop
        //bounds of the non-transparent pixels of incoming bitmap
        int smallX = bmp.getWidth();
        int smallY = bmp.getHeight();
        // Starting the maxima at -1 and the minima at the full size means any visible pixel moves
        // all four bounds. If no pixel is visible, largeX stays below smallX.
        int largeX = -1;
        int largeY = -1;

        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // Shifting the ARGB int right by 24 and masking with 0xFF extracts the alpha byte;
                // anti-aliased edges with low alpha still count as content.
                if (((bmp.getPixel(x, y) >> 24) & 0xFF) > 0) {
                    if (x < smallX) {
                        smallX = x;
                    }
                    if (x > largeX) {
                        largeX = x;
                    }
                    if (y < smallY) {
                        smallY = y;
                    }
                    if (y > largeY) {
                        largeY = y;
                    }
                }
            }
        }
        // fully transparent bitmap has no content to crop to
        if (largeX >= smallX && largeY >= smallY) {
            // The +1 turns the inclusive max coordinate into a width; a single opaque pixel yields
            // a 1x1 bitmap.
            return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        }
        // A null result reaches handOffText unchanged.
        return null;
    }

    /**
     * Where the finished text goes: the story editor here; the photo editor's text screen
     * overrides it.
     */
    protected void handOffText(Bitmap text) {
        Edit_Story_Activity.addSticker(text);
    }

    /**
     * Wires every control of the text dialog. All handlers read and write the activity's fields,
     * so the dialog must be built from this activity instance.
     */
    protected void showTextDialog() {
        final Dialog dialog = new Dialog(Add_Text_Story_Activity.this);
        dialog.setContentView(R.layout.activity_add_text);
        // Back on the dialog leaves the screen, whose own copy of the layout has no handlers.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        // The dialog window draws no background of its own.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up so typing can start as soon as the dialog appears.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Off-screen TextView that receives the same font, color and alignment changes as
        // editText.
        final TextView enteredText = new TextView(Add_Text_Story_Activity.this);
        editText = dialog.findViewById(R.id.edittext);
        editText.requestFocus();
        fontPanel = dialog.findViewById(R.id.lyfontlist);
        // Both pickers start hidden; the icon buttons switch between the keyboard, the font panel
        // and the color panel.
        fontPanel.setVisibility(View.GONE);
        fontGrid = dialog.findViewById(R.id.gvfontlist);
        fontGrid.setAdapter(new FontStyleAdapter(this, fontFilesNames));
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each tap loads the typeface from assets again and stores it in the typeface
                // field for done to use.
                typeface = Typeface.createFromAsset(getAssets(), fontFilesNames[i]);
                editText.setTypeface(typeface);
                enteredText.setTypeface(typeface);
            }
        });
        colorPanel = dialog.findViewById(R.id.lycolorlist);
        colorPanel.setVisibility(View.GONE);
        colorGrid = dialog.findViewById(R.id.gvcolorlist);
        final ArrayList<Integer> list = buildColorPalette();
        // Adapter that reuses the simple list item TextView as a plain color swatch.
        ArrayAdapter<Integer> colorAdapter = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setBackgroundColor(list.get(position));
                // Clears the text, because the base adapter would otherwise print the Integer
                // color value in the cell.
                tv.setText("");
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setLayoutParams(params);
                // The final size of each cell is gridCellSize by gridCellSize, set on the params
                // attached just before.
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) tv.getLayoutParams();
                layoutParams.width = gridCellSize;
                layoutParams.height = gridCellSize;
                tv.setLayoutParams(layoutParams);
                tv.requestLayout();
                return view;
            }
        };
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The adapter item is the boxed palette color, so unboxing gives the ARGB int
                    // that done later applies to the sticker.
                    textColor = (Integer) adapterView.getItemAtPosition(i);
                    editText.setTextColor(textColor);
                    enteredText.setTextColor(textColor);
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (StackOverflowError ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        });
        keyboardIcon = dialog.findViewById(R.id.iv_keyboard);
        keyboardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Showing the interstitial on a keyboard tap does nothing visible when no ad
                    // is loaded. In that case showInterstitialAd calls onAdClosed directly.
                    showInterstitialAd();
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

                    // Raising the keyboard hides both pickers so only one input surface is shown
                    // at a time.
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (StackOverflowError ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }

            }
        });
        fontStyleButton = dialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    fontPanel.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.GONE);
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The font panel and the keyboard are never shown together; the keyboard is
                    // dismissed through editText's window token.
                    manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (StackOverflowError ex) {
                    ex.printStackTrace();
                }
            }
        });
        colorButton = dialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    // Mirrors the font button: the color panel opens, and the font panel and
                    // keyboard are hidden.
                    colorPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (StackOverflowError ex) {
                    ex.printStackTrace();
                }
            }
        });
        gravityIcon = dialog.findViewById(R.id.iv_gravity);
        gravityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap advances the state by one and wraps, so the sequence from the start is
                // right, left, center, right, and so on. The icon shows the alignment just
                // applied.
                if (gravityState == 0) {
                    try {
                        // In this branch the state is updated before the drawable lookup. If the
                        // lookup throws, the state has still advanced, unlike the left branch
                        // below, which changes the state last.
                        gravityState = 1;
                        gravityIcon.setImageDrawable(getResources().getDrawable(R.drawable.alignright));
                        editText.setGravity(Gravity.RIGHT);
                        enteredText.setGravity(Gravity.RIGHT);
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (StackOverflowError ex) {
                        ex.printStackTrace();
                    }
                } else if (gravityState == 1) {
                    try {
                        gravityIcon.setImageDrawable(getResources().getDrawable(R.drawable.alignleft));
                        editText.setGravity(Gravity.LEFT);
                        enteredText.setGravity(Gravity.LEFT);
                        gravityState = 2;
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (StackOverflowError ex) {
                        ex.printStackTrace();
                    }
                } else if (gravityState == 2) {
                    try {
                        gravityState = 0;
                        gravityIcon.setImageDrawable(getResources().getDrawable(R.drawable.aligncenter));
                        editText.setGravity(Gravity.CENTER);
                        enteredText.setGravity(Gravity.CENTER);
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (StackOverflowError ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        doneButton = dialog.findViewById(R.id.iv_done);
        // stickerText is the layout's own text view used only as a render source; its drawing
        // cache is enabled here so buildDrawingCache in done can fill it.
        final TextView stickerText = dialog.findViewById(R.id.txtEnteredText);
        stickerText.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so it is also lowered when blank input
                // shows the toast.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String text = editText.getText().toString();
                // Empty or blank input shows a toast and keeps the dialog open. Nothing is rendered.
                if (text.trim().isEmpty()) {
                    Toast.makeText(Add_Text_Story_Activity.this, "text empty", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Copies the current text, font and color onto stickerText; these are the
                        // settings captured in the bitmap.
                        stickerText.setText(text);
                        stickerText.setTypeface(typeface);
                        stickerText.setTextColor(textColor);

                        stickerText.setGravity(Gravity.CENTER);

                        // The cached drawing is wrapped in an unmeasured ImageView so viewToBitmap
                        // takes its measure branch and sizes the output from the cached bitmap.
                        ImageView iv = new ImageView(Add_Text_Story_Activity.this);
                        stickerText.buildDrawingCache();
                        iv.setImageBitmap(stickerText.getDrawingCache());
                        textBitmap = viewToBitmap(iv);
                        // Cropping removes the transparent margin around the glyphs, so the result
                        // is just the visible text.
                        textBitmap = cropToContent(textBitmap);
                        // Turns the cache off after use so a later render builds it again from the
                        // new text.
                        stickerText.setDrawingCacheEnabled(false);
                        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        // Steps run in this order: dismiss, then RESULT_OK, then the hand-off,
                        // then finish. Any exception caught below stops the sequence before the
                        // dismiss, so the dialog stays open with its input intact.
                        dialog.dismiss();
                        setResult(RESULT_OK);

                        handOffText(textBitmap);

                        finish();
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (StackOverflowError ex) {
                        ex.printStackTrace();
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }


                }
            }
        });
        dialog.show();
        // Once the dialog is showing, its window attributes are copied and widened to fill the
        // screen in both directions.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly after the default back handling.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        // The dialog is built before the ad is created. Handlers that use the ad only run on later
        // taps, by which time onCreate has finished.
        showTextDialog();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        // The listener is set before loadAd, so a close event always reaches the activity's
        // onAdClosed hook.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Add_Text_Story_Activity.this.onAdClosed();
            }
        });
        loadAd();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like back; it returns true so the event counts as handled.
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == R.id.share_app) {
            // The share text is AppState.appShareText with AppState.appStoreUrl added directly
            // after it, sent as plain text to any app that accepts ACTION_SEND.
            String shareBody = AppState.appShareText
                    + AppState.appStoreUrl;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT,
                    shareBody);
            startActivity(sharingIntent);
        } else if (item.getItemId() == R.id.moreapp) {
            Uri uri = Uri.parse(AppState.moreAppsUrl);
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // With no app able to open the link, startActivity throws
                // ActivityNotFoundException, and a toast is shown instead.
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.rate_us) {
            Uri uri = Uri.parse(AppState.appStoreUrl);
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
                // The app is marked as rated only after the store link opened without an
                // exception.
                PrefHelper.getInstance(this).setAppRated(true);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        // Every branch except home falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

}
