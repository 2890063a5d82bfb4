/*
 * Robolectric tests that drive AppManagerActivity through the TestApps helpers. Each test installs
 * packages, opens the screen and then checks one feature: the three tabs Pindah, Kartu SD and
 * Telepon with their badge counts and rows; the usage-access prompt; the sort dialog and the
 * SortType it stores; the per-app action dialog and the intent each item starts; multi-select and
 * the menu items it enables; and the double-back exit. selectedpostions is a static list on the
 * activity, so every test clears it first.
 */
package com.galtemex.pengelolaberkasfile;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtemex.pengelolaberkasfile.tabbadgeview.BadgedTabLayout;
import com.galtemex.pengelolaberkasfile.util.ReloadApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs, sorting, the app actions, multi-select and exit. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Before
    public void setUp() {
        // Static state outlives a single test in the same JVM, so a selection left over from one
        // test would otherwise leak into the next.
        AppManagerActivity.selectedpostions.clear();
    }

    @Test
    public void tabsShowTheirAppsAndBadgesAndAnEmptyTabShowsNotFound() throws Exception {
        // Beta's 2 * 1024 * 1024 = 2097152 is the value that its row shows as "2 MB" further down.
        TestApps.install("com.test.alpha", "Alpha Notes", PackageInfo.INSTALL_LOCATION_AUTO, 0, 3000, 1L, true);
        TestApps.install("com.test.beta", "Beta Maps", PackageInfo.INSTALL_LOCATION_AUTO, 0, 2 * 1024 * 1024, 2L, true);
        AppManagerActivity activity = TestApps.openAppManager();

        BadgedTabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("Pindah", tabs.getTabAt(0).getText());
        assertEquals("Kartu SD", tabs.getTabAt(1).getText());
        assertEquals("Telepon", tabs.getTabAt(2).getText());
        // The badges read 2, 0 and 1 in tab order, which is the number of apps listed under each
        // tab.
        assertEquals(Arrays.asList("2", "0", "1"), Arrays.asList(TestApps.badge(tabs, 0), TestApps.badge(tabs, 1), TestApps.badge(tabs, 2)));

        RecyclerView movable = TestApps.grid(activity, 0);
        // findViewByPosition only returns rows that are laid out, and both rows fit on screen
        // here.
        View beta = movable.getLayoutManager().findViewByPosition(1);
        assertEquals("Alpha Notes", TestApps.nameAt(movable, 0));
        assertEquals("Beta Maps", TestApps.nameAt(movable, 1));
        assertEquals("2 MB", ((TextView) beta.findViewById(R.id.txtAppSize)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) beta.findViewById(R.id.imgAppIcon)).getDrawable()).getBitmap());

        // The fragment at index 1 backs the Kartu SD tab. That tab has no apps, so its layNotFound
        // view shows and its list is hidden.
        View sdCard = activity.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(View.VISIBLE, sdCard.findViewById(R.id.layNotFound).getVisibility());
        assertEquals(View.GONE, sdCard.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void withoutUsageAccessOkOpensTheUsageAccessSettings() {
        AppOpsManager appOps = (AppOpsManager) TestApps.context().getSystemService(Context.APP_OPS_SERVICE);
        // MODE_DEFAULT for the usage-stats op means access has not been granted, and that is the
        // state in which the activity shows the permission dialog.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), TestApps.APP, AppOpsManager.MODE_DEFAULT);
        AppManagerActivity activity = TestApps.openAppManager();

        AlertDialog dialog = TestApps.latestDialog();
        assertEquals("Izin Penggunaan Aplikasi!", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.idle();

        // Pressing OK starts the system's usage-access settings screen.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void sortChoiceIsStoredAndResortsTheVisibleTab() throws Exception {
        TestApps.installSample();
        AppManagerActivity activity = TestApps.openAppManager();

        TestApps.clickMenu(activity, R.id.action_sorting);
        AlertDialog dialog = TestApps.latestDialog();
        // The dialog lists all six app_sort_data entries. Choosing entry 3 stores 3 as SortType
        // and resorts the visible tab, so Beta now comes before Alpha, the reverse of the order
        // checked in the first test.
        assertEquals(6, dialog.getListView().getCount());
        assertEquals(activity.getResources().getStringArray(R.array.app_sort_data)[3], dialog.getListView().getItemAtPosition(3));
        dialog.getListView().performItemClick(null, 3, 3);
        TestApps.idle();

        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("SortType", 0));
        assertEquals("Beta Maps", TestApps.nameAt(TestApps.grid(activity, 0), 0));
        assertEquals("Alpha Notes", TestApps.nameAt(TestApps.grid(activity, 0), 1));
    }

    @Test
    public void sortStillResortsTheTabAfterTheScreenIsRecreated() throws Exception {
        TestApps.installSample();
        new ReloadApp().reloadData(TestApps.context());
        // The lists are filled with ReloadApp before the activity is built directly. recreate()
        // then rebuilds the activity and its fragments, and the test checks that a sort choice
        // still reaches the tab shown after recreation.
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().recreate().get();

        TestApps.clickMenu(activity, R.id.action_sorting);
        TestApps.latestDialog().getListView().performItemClick(null, 3, 3);
        TestApps.idle();

        assertEquals("Beta Maps", TestApps.nameAt(TestApps.grid(activity, 0), 0));
    }

    /**
     * Taps row 0 of the given tab, checks that the dialog lists the tab's array in order
     * (phone_dialog_data for tab 2, movable_dialog_data otherwise), clicks the item whose text
     * equals action, and returns the next started intent, or null if none was started.
     */
    private static Intent chooseAction(AppManagerActivity activity, int tab, String action) {
        TestApps.touch(TestApps.grid(activity, tab), 0, false);
        AlertDialog dialog = TestApps.latestDialog();
        String[] items = activity.getResources().getStringArray(tab == 2 ? R.array.phone_dialog_data : R.array.movable_dialog_data);
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], dialog.getListView().getItemAtPosition(i));
        }
        // The item is found by its text, not by a fixed index, so reordering the arrays does not
        // break the tests.
        dialog.getListView().performItemClick(null, Arrays.asList(items).indexOf(action), 0);
        TestApps.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapOpensTheActionDialogAndEachItemStartsItsIntent() throws Exception {
        TestApps.installSample();
        AppManagerActivity activity = TestApps.openAppManager();

        Intent move = chooseAction(activity, 0, "Move App");
        assertEquals(MoveAppActivity.class.getName(), move.getComponent().getClassName());
        // Move App stores MoveType "Single" and AppFrom "Moveable" before MoveAppActivity starts;
        // the same choice on tab 1 stores "SDcard", as checked further down.
        assertEquals("Single", PreferenceManager.getDefaultSharedPreferences(activity).getString("MoveType", ""));
        assertEquals("Moveable", PreferenceManager.getDefaultSharedPreferences(activity).getString("AppFrom", ""));
        assertEquals("com.test.alpha.Main", chooseAction(activity, 0, "Open App").getComponent().getClassName());
        Intent info = chooseAction(activity, 0, "Info App");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.test.alpha", info.getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.test.alpha",
                chooseAction(activity, 0, "View on Play Store").getDataString());
        // The movable tab uninstalls with ACTION_UNINSTALL_PACKAGE, while the phone tab is checked
        // below to use ACTION_DELETE.
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, chooseAction(activity, 0, "Uninstall App").getAction());
        Intent share = chooseAction(activity, 0, "Recommended to Friends");
        // The share item wraps its text intent in a chooser, so the app name is looked for in the
        // inner intent's EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Alpha Notes"));

        chooseAction(activity, 1, "Move App");
        assertEquals("SDcard", PreferenceManager.getDefaultSharedPreferences(activity).getString("AppFrom", ""));
        assertEquals(Intent.ACTION_DELETE, chooseAction(activity, 2, "Uninstall App").getAction());
    }

    @Test
    public void openAppStartsNothingForAnAppWhoseLauncherEntryIsGone() throws Exception {
        TestApps.installSample();
        AppManagerActivity activity = TestApps.openAppManager();
        // The Main activity of each tab's first app is disabled, and Open App must then start
        // nothing on any of the three tabs.
        for (String pkg : new String[] {"com.test.alpha", "com.test.card", "com.test.delta"}) {
            activity.getPackageManager().setComponentEnabledSetting(new ComponentName(pkg, pkg + ".Main"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        }

        for (int tab = 0; tab < 3; tab++) {
            assertNull(chooseAction(activity, tab, "Open App"));
        }
    }

    @Test
    public void longPressStartsMultiSelectAndTapsToggleUntilNoneIsLeft() throws Exception {
        TestApps.installSample();
        AppManagerActivity activity = TestApps.openAppManager();
        RecyclerView movable = TestApps.grid(activity, 0);
        Menu menu = TestApps.menu(activity);

        // A long press selects row 0 and switches the menu: move all becomes disabled and move
        // selected becomes enabled.
        TestApps.touch(movable, 0, true);
        assertEquals(View.VISIBLE, movable.getLayoutManager().findViewByPosition(0).findViewById(R.id.selectedItems).getVisibility());
        assertFalse(menu.findItem(R.id.action_move_all).isEnabled());
        assertTrue(menu.findItem(R.id.action_move_selected).isEnabled());

        // While selection mode is on, a plain tap toggles a row instead of opening the dialog.
        // Positions are kept in the order they were picked, so the list is [0, 1]. Untapping 0 and
        // then 1 empties the selection and returns the menu to its normal state.
        TestApps.touch(movable, 1, false);
        assertEquals(Arrays.asList(0, 1), AppManagerActivity.selectedpostions);
        assertEquals(View.VISIBLE, movable.getLayoutManager().findViewByPosition(1).findViewById(R.id.selectedItems).getVisibility());
        TestApps.touch(movable, 0, false);
        assertTrue(menu.findItem(R.id.action_move_selected).isEnabled());
        TestApps.touch(movable, 1, false);
        assertEquals(View.GONE, movable.getLayoutManager().findViewByPosition(1).findViewById(R.id.selectedItems).getVisibility());
        assertTrue(menu.findItem(R.id.action_move_all).isEnabled());
        assertFalse(menu.findItem(R.id.action_move_selected).isEnabled());
    }

    @Test
    public void backShowsTheToastAndASecondBackWithinTwoSecondsExits() throws Exception {
        AppManagerActivity activity = TestApps.openAppManager();

        // The first back only shows the toast. A second back within two seconds finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("Tekan KEMBALI lagi untuk keluar", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
