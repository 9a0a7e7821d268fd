/*
 * Base activity for screens with a navigation drawer. It wires the toolbar toggle and the item
 * listener, reads the premium flags and a launch count from the default shared preferences, and
 * fills four drawer slots with entries from a similar-apps JSON file. loadSimilarApps uses the
 * file in the app's external Downloads directory while it is fresh. Otherwise, when ads are
 * enabled, it queues a DownloadManager request whose completion downloadReceiver catches to stamp
 * the download time and fill the menu. setupNavigationView stores the chosen entries in
 * similarApps, and onNavigationItemSelected reads the same map to open the store page for the
 * tapped slot. Subclasses supply showPremiumPrompt and must call super.onCreate before
 * loadSimilarApps, because preferences and downloadManager are set there.
 */
package com.renvovo.main;

import helpers.AdFreeCheck;
import helpers.StoreHelper;
import parsing.SimilarAppsParser;
import ratingdialog.RatingDialog;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public abstract class DrawerActivity extends BaseAdActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static String logTag = "ZDNPLX_MAIN";
    /**
     * Id of the last queued request. It stays 0 until downloadJsonFile runs, so the receiver's
     * fallback of -1 for a missing extra can never match it.
     */
    private long downloadId = 0;
    private DownloadManager downloadManager = null;
    /**
     * Both flags are cached from preferences in onCreate, so shouldHideAds does not see later
     * changes to the stored values until the activity is created again.
     */
    protected boolean hasPremiumForever = false;
    protected boolean hasPremiumSubscription = false;
    /**
     * Preference key for the launch count. FlashcardActivity increments and saves it when it exits
     * a single-pack build, and setupNavigationView reads it through launchCount.
     */
    public static String launchNumberKey = "LAUNCH_NUMBER";
    /**
     * Preference key holding the wall-clock millis at which the last download completed;
     * isJsonFileFresh measures age from it.
     */
    public static String jsonFileDownloadedKey = "JSON_FILE_DOWNLOADED";
    protected SharedPreferences preferences;
    /**
     * Maps app ids (keys) to display titles (values). setupNavigationView and
     * onNavigationItemSelected both turn its key set into a list, and as long as the map is not
     * changed in between, the two lists share one order, so slot i opens the id whose title it
     * shows.
     */
    protected HashMap similarApps = new HashMap();
    /**
     * Defaults to 1 when nothing is stored; once it exceeds 3, the promo item gets its new title.
     */
    protected int launchCount = 1;
    /**
     * Acts only on the completion of the request queued by downloadJsonFile and ignores every
     * other download.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long completedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            if (DrawerActivity.this.downloadId == completedDownloadId) {
                Log.d(DrawerActivity.logTag, "Download Manager onCompleteJson, intent = " + intent.getAction());
                File externalFilesDir = DrawerActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (externalFilesDir != null) {
                    // The completion time is stored as soon as the directory is available, even if
                    // the file check below then fails.
                    DrawerActivity.this.preferences.edit().putLong(DrawerActivity.jsonFileDownloadedKey, Calendar.getInstance().getTimeInMillis()).apply();
                    File file = new File(externalFilesDir.getAbsolutePath(), "similarapps.json");
                    if (file.exists()) {
                        DrawerActivity.this.setupNavigationView(file);
                    }
                }
            }
        }
    };

    /**
     * Queues a download of url into the external Downloads directory as similarapps.json. Nothing
     * happens when external storage is not mounted or the directory is unavailable.
     */
    private void downloadJsonFile(String url) {
        Log.d(logTag, "downloadJSONFile");
        Uri uri = Uri.parse(url);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Environment.getExternalStorageDirectory().mkdirs();
            File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (externalFilesDir != null) {
                File file = new File(externalFilesDir.getAbsolutePath(), "similarapps.json");
                if (file.exists()) {
                    // The old copy is removed first, so a stale file cannot be read while the new
                    // one is pending.
                    file.delete();
                }
                // Mobile and Wi-Fi networks are allowed. Roaming downloads are refused.
                DownloadManager.Request request = new DownloadManager.Request(uri).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(false);
                // The returned id is kept so that downloadReceiver can tell this request's
                // completion from any other.
                this.downloadId = this.downloadManager.enqueue(request.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, "similarapps.json"));
            }
        }
    }

    /**
     * Age runs from the stored completion time and is cut to whole days by integer division. For
     * example, 191 hours gives 191/24 = 7 days and counts as fresh, while 192 hours gives 8 and
     * does not. With no stored time the default equals now, so the age is 0 and the file counts as
     * fresh.
     */
    private boolean isJsonFileFresh() {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        Log.d(logTag, "jsonFileIsNew today= " + timeInMillis);
        long hours = (((timeInMillis - this.preferences.getLong(jsonFileDownloadedKey, timeInMillis)) / 1000) / 60) / 60;
        long hoursPerDay = 24;
        long days = hours / hoursPerDay;
        Log.d(logTag, "jsonFileIsNew days= " + days);
        // The downloaded list is reused for up to a week.
        return days <= 7;
    }

    /**
     * Builds a mailto intent to the feedback address with the subject "<feedback subject> - <app
     * name>" and the given body, then lets the user pick a mail app through a chooser. It serves
     * as the rating dialog's feedback listener.
     */
    private void sendFeedbackEmail(String text) {
        Intent data = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:" + getString(R.string.feedback_email)));
        data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject) + " - " + getString(R.string.app_name));
        data.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(data, getString(R.string.feedback_chooser_title)));
    }

    /**
     * Hides the premium item in every store. Outside the primary store, the more-apps and rate
     * items are hidden as well. Called once, from onCreate.
     */
    private void updateMenuVisibility() {
        Menu menu = ((NavigationView) findViewById(R.id.nav_view)).getMenu();
        menu.findItem(R.id.nav_premium).setVisible(false);
        if (getString(R.string.store_name).equals(StoreHelper.PRIMARY_STORE)) {
            return;
        }
        menu.findItem(R.id.nav_more_apps).setVisible(false);
        menu.findItem(R.id.nav_premium).setVisible(false);
        menu.findItem(R.id.nav_rate).setVisible(false);
    }

    /**
     * Uses the cached file only when it exists and is fresh. Otherwise it downloads a new one, but
     * only when adsEnabled is true, so with ads off a stale or missing file leaves the drawer
     * slots unchanged.
     */
    protected void loadSimilarApps() {
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (externalFilesDir != null) {
            File file = new File(externalFilesDir.getAbsolutePath(), "similarapps.json");
            Log.d(logTag, "jsonFile = " + file.getAbsolutePath());
            if (file.exists() && isJsonFileFresh()) {
                setupNavigationView(file);
            } else if (this.adsEnabled) {
                downloadJsonFile(getString(R.string.similar_apps_url));
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        List appIds = new ArrayList(this.similarApps.keySet());
        Log.d(logTag, "onNavigationItemSelected = " + this.similarApps.keySet());
        if (id == R.id.nav_similar_1) {
            // With fewer than four entries, every slot falls back to its own default id from
            // resources. The threshold of four matches the one setupNavigationView uses before it
            // sets titles.
            String appId = appIds.size() >= 4 ? (String) appIds.get(0) : getString(R.string.similar_app_default_1);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The store URL is prefix + app id + suffix, with the prefix and suffix taken from
            // resources.
            intent.setData(Uri.parse(getString(R.string.store_url_prefix) + appId + getString(R.string.store_url_suffix)));
            startActivity(intent);
        } else if (id == R.id.nav_similar_2) {
            String appId = appIds.size() >= 4 ? (String) appIds.get(1) : getString(R.string.similar_app_default_2);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.store_url_prefix) + appId + getString(R.string.store_url_suffix)));
            startActivity(intent);
        } else if (id == R.id.nav_similar_3) {
            String appId = appIds.size() >= 4 ? (String) appIds.get(2) : getString(R.string.similar_app_default_3);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.store_url_prefix) + appId + getString(R.string.store_url_suffix)));
            startActivity(intent);
        } else if (id == R.id.nav_similar_4) {
            String appId = appIds.size() >= 4 ? (String) appIds.get(3) : getString(R.string.similar_app_default_4);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.store_url_prefix) + appId + getString(R.string.store_url_suffix)));
            startActivity(intent);
        } else if (id == R.id.nav_premium) {
            showPremiumPrompt(-1);
        } else if (id == R.id.nav_rate) {
            StoreHelper.openRatePage(this, getString(R.string.store_name), getPackageName());
        } else if (id == R.id.nav_share) {
            StoreHelper.shareApp(this, getString(R.string.store_name), getPackageName());
        } else if (id == R.id.nav_more_apps) {
            StoreHelper.openDeveloperPage(this, getString(R.string.developer_id));
        } else if (id == R.id.nav_about) {
            // The About dialog shows the build number, version name, install time, store name and
            // package id.
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            long firstInstallTime = packageInfo.firstInstallTime;
            new AlertDialog.Builder(this, R.style.AlertDialogTheme).setTitle(getString(R.string.app_name)).setMessage("Build number: " + versionCode + "\nVersion: " + versionName + "\nInstall: " + new Date(firstInstallTime) + "\nStore name: " + getString(R.string.store_name) + "\nPackage id: " + getPackageName()).setPositiveButton(android.R.string.yes, null).create().show();
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState aligns the toolbar icon with the drawer's current open or closed state.
        drawerToggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.hasPremiumForever = this.preferences.getBoolean("premiumForever", false);
        this.hasPremiumSubscription = this.preferences.getBoolean("premiumSubscription", false);
        this.launchCount = this.preferences.getInt(launchNumberKey, 1);
        this.downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        updateMenuVisibility();
    }

    /**
     * Parses the file into similarApps. When the map holds at least four entries, it sets the four
     * slot titles from the map's values and gives all four slots the same icon.
     */
    private void setupNavigationView(File file) {
        Log.d(logTag, "setupNavigationView");
        Menu menu = ((NavigationView) findViewById(R.id.nav_view)).getMenu();
        // Starting from the default count of 1, three single-pack exits store 2, 3 and 4, so the
        // next launch reads 4 and retitles the promo item.
        if (this.launchCount > 3) {
            menu.findItem(R.id.nav_promo).setTitle(getString(R.string.nav_promo_title));
        }
        // nextInt(4) + 1 yields 1 to 4, so the icon is one of ic_similar1 to ic_similar4, chosen
        // once per call.
        int iconNumber = new Random().nextInt(4) + 1;
        int identifier = getResources().getIdentifier("ic_similar" + iconNumber, "drawable", getPackageName());
        SimilarAppsParser parser = new SimilarAppsParser();
        // The returned map replaces similarApps as a whole, so entries from an earlier call are
        // dropped.
        this.similarApps = parser.pickRandom(parser.parse(parser.read(file)), 4);
        List appIds = new ArrayList(this.similarApps.keySet());
        if (this.similarApps.size() >= 4) {
            menu.findItem(R.id.nav_similar_1).setTitle((CharSequence) this.similarApps.get(appIds.get(0)));
            menu.findItem(R.id.nav_similar_1).setIcon(identifier);
            menu.findItem(R.id.nav_similar_2).setTitle((CharSequence) this.similarApps.get(appIds.get(1)));
            menu.findItem(R.id.nav_similar_2).setIcon(identifier);
            menu.findItem(R.id.nav_similar_3).setTitle((CharSequence) this.similarApps.get(appIds.get(2)));
            menu.findItem(R.id.nav_similar_3).setIcon(identifier);
            menu.findItem(R.id.nav_similar_4).setTitle((CharSequence) this.similarApps.get(appIds.get(3)));
            menu.findItem(R.id.nav_similar_4).setIcon(identifier);
        }
    }

    @Override
    public boolean shouldHideAds() {
        // Ads are hidden when either cached premium flag is set or the ad-free code check passes.
        return this.hasPremiumForever || this.hasPremiumSubscription || AdFreeCheck.isAdFree(getString(R.string.ad_free_code));
    }

    /**
     * The drawer's premium item calls this with -1; each subclass decides what a non-negative
     * index means.
     */
    public abstract void showPremiumPrompt(int index);

    /**
     * A count above zero is passed to showAtCount and the extra button gets the "later" label.
     * Zero or less builds the dialog without a count and labels that button cancel.
     * FlashcardActivity passes 3 in single-pack builds.
     */
    protected void showRatingDialog(int count) {
        // The rating dialog is only offered in the primary store.
        if (getString(R.string.store_name).equals(StoreHelper.PRIMARY_STORE)) {
            int primaryColor = R.color.rating_primary;
            int secondaryColor = R.color.rating_secondary;
            RatingDialog.Builder builder = new RatingDialog.Builder(this).threshold(5.0f).title(getString(R.string.rating_title)).positiveButtonText(getString(R.string.rating_positive)).negativeButtonText(getString(R.string.rating_negative)).formCancelText(getString(android.R.string.cancel)).formSubmitText(getString(android.R.string.ok)).formTitle(getString(R.string.rating_form_title)).primaryColor(primaryColor).secondaryColor(secondaryColor).feedbackListener(this::sendFeedbackEmail);
            if (count > 0) {
                builder.showAtCount(count).laterButtonText(getString(R.string.rating_later));
            } else {
                builder.laterButtonText(getString(android.R.string.cancel));
            }
            builder.build().show();
        }
    }
}
