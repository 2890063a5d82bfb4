/*
 * Drives the storage and settings screens from the app manager's toolbar menu through TestApps and
 * checks what they show and save. The storage test fixes the blocks Robolectric's StatFs reports
 * for internal and external storage and checks the four labels and the menu. The settings test
 * changes the sort spinner and the note checkbox, then checks that the saved SortType of 3
 * reorders the app manager's first tab.
 */
package com.galtemex.pengelolaberkasfile;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtemex.pengelolaberkasfile.util.PreferenceManagerCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The storage screen and the settings screen, each opened from a menu. */
@RunWith(RobolectricTestRunner.class)
public class StorageSettingTest {

    /**
     * Clicks the menu item, then builds the activity that click started, failing if it is a
     * different screen.
     */
    private static <T extends AppCompatActivity> T openFromMenu(AppCompatActivity from, int item, Class<T> screen) {
        TestApps.clickMenu(from, item);
        return TestApps.startedScreen(from, screen);
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void storageShowsFreeAndTotalOfInternalStorageAndSdCard() {
        // Arguments are total, free and available blocks; at 4096 bytes a block, 250 available
        // blocks are 1,024,000 bytes, shown as 1,000 kB, and 1000 blocks are 4,096,000 bytes,
        // about 3.91 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 512 blocks are 2,097,152 bytes, exactly 2 MB, and 2048 blocks are 8 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2048, 512, 512);
        StorageActivity storage = openFromMenu(TestApps.openAppManager(), R.id.action_storage, StorageActivity.class);

        assertEquals("Free: 1,000 kB", text(storage, R.id.txtAvailableInternal));
        assertEquals("Total: 3.91 MB", text(storage, R.id.txtTotalInternal));
        assertEquals("Free: 2 MB", text(storage, R.id.txtAvailableExternal));
        assertEquals("Total: 8 MB", text(storage, R.id.txtTotalExternal));

        // On the storage screen the settings item stays visible while the storage and move-all
        // items are hidden.
        Menu menu = TestApps.menu(storage);
        assertTrue(menu.findItem(R.id.action_setting).isVisible());
        assertFalse(menu.findItem(R.id.action_storage).isVisible());
        assertFalse(menu.findItem(R.id.action_move_all).isVisible());
        openFromMenu(storage, R.id.action_setting, SettingActivity.class);
        shadowOf(storage).clickMenuItem(android.R.id.home);
        assertTrue(storage.isFinishing());
    }

    @Test
    public void settingsChangeTheSortOrderTheAppManagerFollowsAndTheMoveNote() throws Exception {
        TestApps.installSample();
        AppManagerActivity manager = TestApps.openAppManager();
        SettingActivity settings = openFromMenu(manager, R.id.action_setting, SettingActivity.class);

        ((Spinner) settings.findViewById(R.id.spinnerSort)).setSelection(3);
        ((CheckBox) settings.findViewById(R.id.checkNote)).performClick();
        // Runs the work the spinner and checkbox posted before the saved values are read.
        TestApps.idle();
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(settings).getInt("SortType", 0));
        assertFalse(new PreferenceManagerCheck(settings).isFirstNoteLaunch());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        ((TabLayout) manager.findViewById(R.id.tabLayout)).getTabAt(0).select();
        TestApps.idle();
        // SortType 3 orders by size descending, so the 2 MB Beta Maps comes before the 3000-byte
        // Alpha Notes.
        assertEquals("Beta Maps", TestApps.nameAt(TestApps.grid(manager, 0), 0));
    }
}
