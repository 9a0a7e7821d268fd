/*
 * Checks that the app starts on a main screen whose grid lists every pack, and that the flashcard
 * screen opens on the first sound of pack 0 once its player service can be bound.
 */
package com.renvovo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnMainScreenListingEveryPack() {
        // Fails if the application class Robolectric creates from the manifest is not
        // MyApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        String[] packNames = screen.getResources().getStringArray(R.array.pack_names);
        GridView grid = screen.findViewById(R.id.pack_grid);
        assertEquals(packNames.length, grid.getAdapter().getCount());
        // The grid must match pack_names both in count and in order, with cell i showing name i.
        for (int i = 0; i < packNames.length; i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.pack_name);
            assertEquals(packNames[i], name.getText().toString());
        }
    }

    @Test
    public void flashcardScreenOpensForPackOne() {
        // The host's part: bindService hands over the real service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SoundPlayerService.class),
                Robolectric.setupService(SoundPlayerService.class).onBind(null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashcardActivity.class)
                .putExtra(PackListActivity.PACK_NUMBER_KEY, 0);
        FlashcardActivity screen = Robolectric.buildActivity(FlashcardActivity.class, intent).setup().get();
        // Pack number 0 reads its names from sounds_array1, which is looked up by name. Pack
        // indexes are 0-based while the resource names start at 1, and the shown name must be that
        // array's first entry.
        int sounds = screen.getResources().getIdentifier("sounds_array1", "array", screen.getPackageName());
        assertEquals(screen.getResources().getStringArray(sounds)[0],
                ((TextView) screen.findViewById(R.id.sound_name)).getText().toString());
    }
}
