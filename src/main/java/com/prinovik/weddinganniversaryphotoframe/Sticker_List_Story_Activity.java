/*
 * Lets the user pick one sticker from a grid and returns its drawable resource id to the calling
 * activity as the "res" extra with RESULT_OK. onCreate builds the id list, binds it through
 * StickerAdapter, loads a banner ad, applies the AppState font to the toolbar and starts
 * preloading an interstitial ad. A grid tap sets the result, finishes the activity and then calls
 * showInterstitial. The options menu handles Up navigation, sharing the app text and opening store
 * links.
 */
package com.prinovik.weddinganniversaryphotoframe;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class Sticker_List_Story_Activity extends AppCompatActivity implements AdapterView.OnItemClickListener  {

    /**
     * The activity itself receives grid taps through onItemClick.
     */
    private GridView stickerGrid;
    /**
     * Drawable resource ids in grid order. StickerAdapter reads this same list, so its order sets
     * each cell's position.
     */
    private List< Integer> stickerIds;
    /**
     * Created in onCreate; showInterstitial still checks it for null.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * A new load starts only when isLoading() and isLoaded() both return false, so repeated
     * calls do not stack requests.
     */
    private void requestInterstitial() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Runs when showInterstitial has nothing to show and from the interstitial listener's
     * onAdClosed() callback.
     */
    private void onAdFinished() {
    }

    /**
     * With a null interstitialAd or a false isLoaded(), the flow goes straight on to onAdFinished.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        else {
            onAdFinished();
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_selector);

        stickerGrid = findViewById(R.id.gv);
        stickerGrid.setOnItemClickListener(this);

        stickerIds =new ArrayList<>();
        stickerIds.add(R.drawable.sticker1);
        stickerIds.add(R.drawable.sticker2);
        stickerIds.add(R.drawable.sticker4);
        stickerIds.add(R.drawable.sticker5);
        stickerIds.add(R.drawable.sticker6);
        stickerIds.add(R.drawable.sticker7);
        stickerIds.add(R.drawable.sticker8);
        stickerIds.add(R.drawable.sticker9);
        stickerIds.add(R.drawable.sticker10);
        stickerIds.add(R.drawable.sticker11);
        stickerIds.add(R.drawable.sticker12);
        stickerIds.add(R.drawable.sticker13);
        stickerIds.add(R.drawable.sticker14);
        stickerIds.add(R.drawable.sticker15);
        stickerIds.add(R.drawable.sticker16);
        stickerIds.add(R.drawable.sticker17);
        stickerIds.add(R.drawable.sticker18);
        stickerIds.add(R.drawable.sticker19);
        stickerIds.add(R.drawable.sticker20);
        stickerIds.add(R.drawable.sticker21);
        stickerIds.add(R.drawable.sticker22);
        stickerIds.add(R.drawable.sticker23);
        stickerIds.add(R.drawable.sticker24);
        stickerIds.add(R.drawable.sticker25);
        stickerIds.add(R.drawable.sticker26);
        stickerIds.add(R.drawable.sticker27);
        stickerIds.add(R.drawable.sticker28);
        stickerIds.add(R.drawable.sticker29);
        stickerIds.add(R.drawable.sticker30);
        stickerIds.add(R.drawable.sticker31);
        stickerIds.add(R.drawable.sticker32);
        stickerIds.add(R.drawable.sticker33);
        stickerIds.add(R.drawable.sticker34);
        stickerIds.add(R.drawable.sticker35);
        stickerIds.add(R.drawable.sticker36);
        stickerIds.add(R.drawable.sticker37);

        // If adapter setup fails, the error is printed and the grid is left without an adapter,
        // but the activity keeps going.
        try {
            StickerAdapter imageAdapter = new StickerAdapter(this, stickerIds);
            stickerGrid.setAdapter(imageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adView = findViewById(R.id.ad_view);
        // One banner request is made each time the activity is created; nothing here retries after
        // onAdFailedToLoad.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is made visible only from inside onAdLoaded().
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        // The typeface loaded from AppState.fontPath is stored in the static AppState.typeface; a
        // second copy is loaded below for the toolbar title.
        AppState.typeface =
                Typeface.createFromAsset(getApplicationContext().getAssets(), AppState.fontPath);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView textView =
                toolbar.findViewById(R.id.toolbar_title);
        textView.setTypeface(
                Typeface.createFromAsset(getAssets(), AppState.fontPath));
        setSupportActionBar(toolbar);
        // Clearing the action bar's own title keeps it from being drawn beside the custom
        // toolbar_title view.
        getSupportActionBar().setTitle(null);
        ActionBar actionBar = getSupportActionBar();
        // Shows the Up arrow, whose taps arrive in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // An elevation of 25 is set only on Lollipop (API 21) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(25);
        }

        //begin interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onAdFinished();
            }

        });

        // Preloads now so an ad may be ready by the time a sticker is tapped.
        requestInterstitial();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu_main items appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition calls StickerAdapter.getItem, so this value is the drawable id itself;
        // the > 0 test skips non-positive values.
        int stickerId = (Integer) parent.getItemAtPosition(position);
        if (stickerId > 0) {
            // The result is the launching intent with "res" added, so any extras it already
            // carried are returned too.
            Intent i = getIntent();
            i.putExtra("res", stickerId);
            setResult(RESULT_OK, i);
            finish();
            // showInterstitial runs after finish(); if the ad has not finished loading, nothing is
            // shown.
            showInterstitial();
        }
    }

    /**
     * Supplies one ImageView per resource id; list indexes serve as both positions and item ids.
     */
    private static class StickerAdapter extends BaseAdapter {
        private Context context;
        private List<Integer> stickerIds;

        public StickerAdapter(Context context, List<Integer> stickerIds) {
            this.context = context;
            this.stickerIds = stickerIds;
        }


        @Override
        public Integer getItem(int position) {
            return stickerIds.get(position);
        }

        @Override
        public int getCount() {
            return stickerIds.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // With a null root, the layout's root layout_* attributes are dropped when
                // inflating.
                convertView = inflater.inflate(R.layout.item_sticker, null);
            }
            ImageView imageView = convertView.findViewById(R.id.iv_sticker);
            // Every bind, fresh or recycled, resets the image to this position's resource.
            imageView.setImageResource(getItem(position));

            return convertView;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts like the back button; any exception it throws is printed, and the event still
        // counts as handled.
        if (item.getItemId() == android.R.id.home) {

            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == R.id.share_app) {
            // The message is the share text followed by the store URL, sent as plain text to an
            // app that handles ACTION_SEND.
            String body = AppState.appShareText + AppState.appStoreUrl;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT,
                    body);
            startActivity(sharingIntent);
        } else if (item.getItemId() == R.id.moreapp) {
            Uri uri = Uri.parse(AppState.moreAppsUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),
                        " unable to find market app",
                        Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.rate_us) {
            Uri uri = Uri.parse(AppState.appStoreUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
                // The rated flag is saved only after startActivity returns without throwing.
                PrefHelper.getInstance(this).setAppRated(true);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),
                        " unable to find market app",
                        Toast.LENGTH_LONG).show();
            }
        }
        // Share, more apps and rate all fall through to the superclass result; only home returns
        // true directly.
        return super.onOptionsItemSelected(item);
    }
}
