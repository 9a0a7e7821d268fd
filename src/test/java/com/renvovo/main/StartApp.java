/*
 * Starts the app the way a launcher does and prints what the main screen shows. The launcher
 * activity is resolved from the manifest's launcher intent, loaded by name and set up with that
 * intent. After waiting for the delayed banner, it prints the toolbar title, each pack with its
 * lock state and the drawer menu with its submenus. It then draws the window's decor view into a
 * bitmap and writes it as a PNG. The class annotations fix a 360x640 dp xhdpi screen and use
 * native graphics, so the drawing produces real pixels.
 */
package com.renvovo.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as a phone does it: Robolectric creates the manifest's MyApplication, then the
 * launcher activity is found through its launcher intent and set up. Prints what the main screen
 * shows and saves target/main-screen.png. Not part of the test run (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        // resolveActivity picks the activity whose intent filter matches MAIN and LAUNCHER in this
        // package.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher activity: " + info.activityInfo.name);
        Class<? extends AppCompatActivity> launcherClass =
                Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class);
        AppCompatActivity screen = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // The banner comes about one second after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        System.out.println("Toolbar title: " + ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        GridView grid = screen.findViewById(R.id.pack_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // A pack counts as locked exactly when its lock icon is visible.
            boolean locked = cell.findViewById(R.id.lock_icon).getVisibility() == View.VISIBLE;
            // The pack number is 1-based: the cell at index 0 prints as Pack 1.
            System.out.println("Pack " + (i + 1) + ": " + ((TextView) cell.findViewById(R.id.pack_name)).getText()
                    + (locked ? " (locked)" : ""));
        }
        Menu drawer = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            MenuItem item = drawer.getItem(i);
            System.out.println("Drawer: " + item.getTitle() + (item.isVisible() ? "" : " (hidden)"));
            // hasSubMenu is part of the loop condition, so items without a submenu print no
            // sub-lines.
            for (int j = 0; item.hasSubMenu() && j < item.getSubMenu().size(); j++) {
                System.out.println("Drawer:   " + item.getSubMenu().getItem(j).getTitle());
            }
        }

        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from setup, so the image covers the
        // whole window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist;
        // PNG is lossless, so the quality value of 100 does not change the output.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
