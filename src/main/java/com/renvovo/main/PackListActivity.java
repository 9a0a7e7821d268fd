/*
 * Shows the app's packs as a two-column grid of icons and names, and on tap either opens the pack
 * in FlashcardActivity or, for a locked pack while ads are on, shows the premium prompt. The
 * locked set is read from resources in onCreate, and both the click listener and the adapter check
 * it. onCreate also registers the download receiver that onDestroy unregisters. Subclasses supply
 * setupContent, which runs before the grid is looked up.
 */
package com.renvovo.main;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Arrays;
import java.util.HashSet;

public abstract class PackListActivity extends DrawerActivity {

    protected String logTag = "ZDNPLX_MAIN";
    public static String PACK_NUMBER_KEY = "PACK_SOUND_NUMBER";
    public static String MUTE_MODE_KEY = "MUTE_MODE";

    private int columnCount = 2;
    private GridView gridView;
    /**
     * Holds 1-based pack numbers, filled by loadLockedPacks; it stays null until onCreate runs.
     */
    private HashSet lockedPacks;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Positions are 0-based and locked numbers 1-based, so position 2 is checked as pack
            // 3.
            if (getLockedPacks(PackListActivity.this).contains(position + 1) && !shouldHideAds()) {
                showPremiumPrompt(position);
            } else {
                openFlashcard(position);
            }
        }
    };

    private void loadLockedPacks() {

        int[] lockedArrayInt = getResources().getIntArray(R.array.locked_packs);
        // Boxes each value so that contains on Integer keys from the click listener and adapter
        // can match.
        Integer[] lockedArrayInteger = new Integer[lockedArrayInt.length];

        for (int i = 0; i < lockedArrayInt.length; i++) {
            lockedArrayInteger[i] = lockedArrayInt[i];
        }

        lockedPacks = new HashSet<>(Arrays.asList(lockedArrayInteger));
        Log.d(logTag, "lockSet: " + lockedPacks.toString());
    }

    @Override
    public void setupLayout() {
        adsEnabled = true;
        setContentView(R.layout.activity_main);
    }

    protected void savePremiumStatus(String keyName, Boolean value) {
        Log.d(logTag, "savePremiumStatus");
        // The rating dialog appears only when the value actually changes from the stored one, with
        // false taken when nothing is stored yet.
        if (value != preferences.getBoolean(keyName, false))
            showRatingDialog(0);
        preferences.edit().putBoolean(keyName, value).apply();
    }

    protected abstract void setupContent();

    protected void openFlashcard(int number) {
        Intent intent = new Intent(PackListActivity.this, FlashcardActivity.class);
        intent.putExtra(PACK_NUMBER_KEY, number);
        // Mute mode is true exactly when this call also shows an interstitial below.
        intent.putExtra(MUTE_MODE_KEY, rewardedShowCount == 0 && !shouldHideAds());
        startActivity(intent);

        // After the increment the count is no longer zero, so later opens skip the interstitial
        // unless the count is reset elsewhere.
        if (rewardedShowCount == 0 && !shouldHideAds()) {
            showInterstitial();
            rewardedShowCount++;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawPane = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // shut.
        if (drawPane.isDrawerOpen(GravityCompat.START))
            drawPane.closeDrawer(GravityCompat.START);
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContent();

        // Android 13 and later use the overload that takes an explicit export flag; older versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        else registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        loadSimilarApps();

        // With exactly one pack, that pack at index 0 opens straight away; the grid below is still
        // built.
        if (getResources().getStringArray(R.array.pack_names).length == 1) {
            Intent intent = new Intent(PackListActivity.this, FlashcardActivity.class);
            intent.putExtra(PACK_NUMBER_KEY, 0);
            startActivity(intent);
        }
        else showRatingDialog(3);

        loadLockedPacks();

        gridView = findViewById(R.id.pack_grid);
        gridView.setAdapter(new PackIconAdapter(this));

        gridView.setOnItemClickListener(itemClickListener);
        gridView.setNumColumns(columnCount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A negative count is left as it is and saved unchanged.
        if (launchCount >= 0)
            launchCount++;
        preferences.edit().putInt(launchNumberKey, launchCount).apply();
        // Pairs with the registration in onCreate.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.premium_item) {
            // Passing -1 means the prompt is not tied to any grid position.
            showPremiumPrompt(-1);
            return true;
        }
        else if (item.getItemId() == R.id.link_item) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_url)));
            startActivity(browserIntent);
            return true;
        }
        else if (item.getItemId() == R.id.store_page_item) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.store_url_prefix) + getApplicationContext().getPackageName()));
            startActivity(marketIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    static HashSet getLockedPacks(PackListActivity listInstance) {
        return listInstance.lockedPacks;
    }

    /**
     * Builds one grid cell per entry in pack_names, with icons looked up by drawable name.
     */
    public class PackIconAdapter extends BaseAdapter {

        private Integer[] iconIds;
        /**
         * This initializer runs before the constructor body, so iconIds is sized from it.
         */
        public final int itemCount = getResources().getStringArray(R.array.pack_names).length;
        Context context;

        public PackIconAdapter(Context context) {
            this.context = context;
            iconIds = new Integer[itemCount];

            int i = 0;
            while (i < itemCount) {
                // Pack names are matched 1-based, so position 0 looks up mainscreenicon_d1; a
                // lookup result of 0 leaves that entry unset.
                int idx = getResources().getIdentifier("mainscreenicon_d" + (i + 1), "drawable", getPackageName());
                if (idx != 0)
                    iconIds[i] = idx;
                i++;
            }
        }

        @Override
        public int getCount() {
            return iconIds.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself; the click listener works from positions, not from
            // items.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled view is reused, so every field is reset below.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.pack_item, null);
            }

            TextView textView = view.findViewById(R.id.pack_name);
            textView.setText(getResources().getStringArray(R.array.pack_names)[position]);

            ImageView imageView = view.findViewById(R.id.pack_icon);
            imageView.setImageResource(iconIds[position]);

            ImageView lockView = view.findViewById(R.id.lock_icon);
            // Hides the lock icon first so a recycled cell from a locked pack does not keep
            // showing it.
            lockView.setVisibility(View.GONE);

            if (getLockedPacks(PackListActivity.this).contains(position + 1) && !shouldHideAds()) {
                lockView.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

}
