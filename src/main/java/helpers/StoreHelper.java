package helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store pages and shares the app's store link.
 */
public class StoreHelper {
    public static final String PRIMARY_STORE = "google";

    // Web link for the primary store, a generic market link for any other store.
    private static String appLink(String storeName, String packageName) {
        // Calling equals on the constant sends a null store name to the market link.
        if (PRIMARY_STORE.equals(storeName)) {
            return "https://play.google.com/store/apps/details?id=" + packageName;
        }
        return "market://details?id=" + packageName;
    }

    public static void openRatePage(Activity activity, String storeName, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink(storeName, packageName))));
    }

    public static void shareApp(Activity activity, String storeName, String packageName) {
        // The app's label is both the first line of the shared text and the chooser title.
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, appName + "\n" + appLink(storeName, packageName));
        // The chooser wraps the send intent, so the text sits inside its EXTRA_INTENT.
        activity.startActivity(Intent.createChooser(intent, appName));
    }

    public static void openDeveloperPage(Activity activity, String developerId) {
        // The developer page is only offered in the primary store (see DrawerActivity).
        String link = "https://play.google.com/store/apps/dev?id=" + developerId;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
