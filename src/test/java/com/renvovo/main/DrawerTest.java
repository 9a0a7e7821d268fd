/*
 * Robolectric tests of the main screen's navigation drawer: four similar-app entries, the
 * downloaded list that feeds them, the promo title, rate, share, more apps, About, and the rating
 * dialog with its feedback mail. The similar-apps list is a JSON file in the app's external
 * Downloads folder. It is requested through DownloadManager, accepted when a matching completion
 * broadcast arrives, and kept for a limited age measured from the time stored under
 * DrawerActivity's key. Helpers open the drawer, choose an item, run the closing animation and
 * return the intent that the choice started.
 */
package com.renvovo.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The menu order matches the default names one to four that assertDefaults expects.
     */
    private static final int[] SIMILAR = {R.id.nav_similar_1, R.id.nav_similar_2, R.id.nav_similar_3, R.id.nav_similar_4};
    /**
     * Five entries, so picking four leaves one out. Each id is "p." plus its one-letter title,
     * which assertFromList uses to rebuild the expected link.
     */
    private static final String FIVE = "{\"p.a\":\"a\",\"p.b\":\"b\",\"p.c\":\"c\",\"p.d\":\"d\",\"p.e\":\"e\"}";
    private static final String PAGE = "https://play.google.com/store/apps/details?id=com.renvovo.main";
    private static final String KEY = DrawerActivity.jsonFileDownloadedKey;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The file the screen downloads to and reads from; tests write it directly to simulate a
     * finished download.
     */
    private final File list = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "similarapps.json");
    private final DownloadManager dm = app.getSystemService(DownloadManager.class);

    private static ActivityController<MainScreen> start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(MainScreen.class).setup();
    }

    private static Menu menu(Activity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
    }

    // Picks an item from the open drawer, which must close; returns the started intent.
    private Intent pick(Activity a, int id) {
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        menu(a).performIdentifierAction(id, 0);
        // 40 steps of 16 ms, about 640 ms. computeScroll is called by hand to move the drawer's
        // closing animation forward frame by frame.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        return shadowOf(app).getNextStartedActivity();
    }

    private String store(String id) {
        return app.getString(R.string.store_url_prefix) + id + app.getString(R.string.store_url_suffix);
    }

    /**
     * With no usable list, every entry keeps its "Similar app N" title and opens the store link of
     * a fixed example package.
     */
    private void assertDefaults(Activity a) {
        String[] defaults = {"one", "two", "three", "four"};
        for (int i = 0; i < 4; i++) {
            assertEquals("Similar app " + (i + 1), menu(a).findItem(SIMILAR[i]).getTitle().toString());
            assertEquals(store("com.example.similar." + defaults[i]), pick(a, SIMILAR[i]).getDataString());
        }
    }

    // Four list titles, one ic_similarN icon, each opening its app.
    private void assertFromList(Activity a) {
        // seen gathers the four titles and then each item's icon name. A size of 5 means four
        // distinct titles plus one icon name shared by all four items, for example {a, b, d, e,
        // ic_similar2}.
        Set<Object> seen = new HashSet<>();
        for (int id : SIMILAR) {
            var item = menu(a).findItem(id);
            String title = item.getTitle().toString();
            assertTrue(seen.add(title) && FIVE.contains(title));
            assertEquals(store("p." + title), pick(a, id).getDataString());
            seen.add(app.getResources().getResourceEntryName(shadowOf(item.getIcon()).getCreatedFromResId()));
        }
        assertEquals(5, seen.size());
        assertTrue(seen.toString().matches(".*ic_similar[1-4].*"));
    }

    private MainScreen startWithList(String json, long ageMs) throws Exception {
        Files.writeString(list.toPath(), json);
        // Backdates the stored download time by ageMs, so the started screen judges the list as
        // that old.
        prefs.edit().putLong(KEY, System.currentTimeMillis() - ageMs).apply();
        return start().get();
    }

    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunDownloadsTheList() throws Exception {
        MainScreen a = start().get();
        assertEquals(1, shadowOf(dm).getRequestCount());
        var request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals(app.getString(R.string.similar_apps_url), request.getUri().toString());
        assertEquals(list.getPath(), request.getDestination().getPath());
        Files.writeString(list.toPath(), FIVE);
        // Id 7 is not the request's id, so this completion is ignored: no time is stored and the
        // defaults stay, even though the file now holds five apps.
        complete(7);
        assertFalse(prefs.contains(KEY));
        assertDefaults(a);
        long before = System.currentTimeMillis();
        // Id 0 is the id the test expects the first request to have. This completion stores the
        // current time, and the menu is rebuilt from the file.
        complete(0);
        assertTrue(prefs.getLong(KEY, 0) >= before);
        assertFromList(a);
    }

    @Test
    public void listKeptSevenDays() throws Exception {
        // A list 8 days less 30 minutes old is still used and nothing is downloaded. At exactly 8
        // days, the defaults return, one download is queued and the old file is deleted.
        assertFromList(startWithList(FIVE, 8 * 86_400_000L - 1_800_000L));
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertDefaults(startWithList(FIVE, 8 * 86_400_000L));
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertFalse(list.exists());
    }

    @Test
    public void fewerThanFourOrMalformed() throws Exception {
        // Three entries are too few for four slots and truncated JSON is rejected, so both fall
        // back to the defaults. Age 0 means no download is queued.
        assertDefaults(startWithList("{\"p.a\":\"a\",\"p.b\":\"b\",\"p.c\":\"c\"}", 0));
        assertDefaults(startWithList("{\"p.a\":\"a\",\"p.b\"", 0));
        assertEquals(0, shadowOf(dm).getRequestCount());
    }

    @Test
    public void promoAfterThirdLaunch() throws Exception {
        Files.writeString(list.toPath(), FIVE);
        // Each screen is destroyed before the next start, so every pass counts as a new launch;
        // the title changes only on the fourth.
        for (int n = 1; n <= 4; n++) {
            ActivityController<MainScreen> c = start();
            assertEquals(n > 3 ? "You may also like" : "Similar apps", menu(c.get()).findItem(R.id.nav_promo).getTitle());
            c.pause().stop().destroy();
        }
    }

    @Test
    public void rateShareMoreAppsAbout() throws Exception {
        MainScreen a = start().get();
        assertFalse(menu(a).findItem(R.id.nav_premium).isVisible());
        assertTrue(menu(a).findItem(R.id.nav_rate).isVisible() && menu(a).findItem(R.id.nav_more_apps).isVisible());
        // Rate opens the same web link StoreHelper.appLink gives for the primary store.
        assertEquals(PAGE, pick(a, R.id.nav_rate).getDataString());
        Intent share = pick(a, R.id.nav_share);
        // Share goes through a chooser, so the text is read from the wrapped intent in
        // EXTRA_INTENT: the app label, a line break, then the store page.
        assertEquals("Sound Packs\n" + PAGE, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://play.google.com/store/apps/dev?id=Renvovo", pick(a, R.id.nav_more_apps).getDataString());
        // About starts nothing. It shows a dialog with the build number, version, install time in
        // Date.toString form, store name and package id.
        assertNull(pick(a, R.id.nav_about));
        var about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sound Packs", shadowOf(about).getTitle());
        var installed = new Date(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime);
        assertEquals("Build number: 1\nVersion: 1.0\nInstall: " + installed + "\nStore name: google\nPackage id: com.renvovo.main", shadowOf(about).getMessage());
    }

    /**
     * Breadth-first walk of the dialog's view tree from its decor view. It returns the first view
     * of the given type, or null when none matches.
     */
    private static <T extends View> T find(Dialog d, Class<T> type) {
        var views = new ArrayDeque<View>(List.of(d.getWindow().getDecorView()));
        for (View v; (v = views.poll()) != null; ) {
            if (type.isInstance(v)) return type.cast(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        return null;
    }

    @Test
    public void ratingAtThirdOffer() {
        for (int n = 1; n <= 3; n++) {
            ActivityController<MainScreen> c = start();
            // The rating dialog exists only on the third launch; the earlier screens are destroyed
            // between starts.
            assertEquals(n == 3, ShadowDialog.getLatestDialog() != null);
            if (n < 3) c.pause().stop().destroy();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog, RatingBar.class).setRating(5);
        assertEquals(PAGE, shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowRatingFeedbackEmailed() {
        // With premiumForever set, the dialog is already showing on the first start.
        prefs.edit().putBoolean("premiumForever", true).apply();
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog, RatingBar.class).setRating(4);
        var submit = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(submit, "OK", View.FIND_VIEWS_WITH_TEXT);
        // Four stars asks for feedback. OK with an empty text starts nothing and keeps the dialog
        // open. Once text is entered, OK opens a chooser around a SENDTO mail whose subject names
        // the app and whose body is that text.
        submit.get(0).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(dialog.isShowing());
        find(dialog, EditText.class).setText("More sounds");
        submit.get(0).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals("Feedback - Sound Packs", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("More sounds", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
