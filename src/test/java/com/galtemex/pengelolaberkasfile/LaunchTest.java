/*
 * Robolectric test of the app's launch path. It starts the launcher intent's activity,
 * SplashActivity, and checks that the splash reset the AppChanged preference and loaded the
 * movable list. It then waits for the splash to start AppManagerActivity and finish. Finally it
 * opens that manager and prints one line per tab, giving the title, the badge and every row's
 * name.
 */
package com.galtemex.pengelolaberkasfile;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.galtemex.pengelolaberkasfile.tabbadgeview.BadgedTabLayout;
import com.galtemex.pengelolaberkasfile.util.ReloadApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch, and the README's start command: the launcher starts SplashActivity, which loads the
 * lists and after three seconds opens the app manager; it prints what the app manager shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashLoadsTheListsAndOpensTheAppManager() throws Exception {
        TestApps.installSample();
        // AppChanged is set to "x" first, so that the splash's reset to "" can be seen.
        PreferenceManager.getDefaultSharedPreferences(TestApps.context()).edit().putString("AppChanged", "x").commit();
        Intent launch = TestApps.context().getPackageManager().getLaunchIntentForPackage(TestApps.APP);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(splash).getString("AppChanged", null));
        // Both movable sample apps are already in the static list by the time setup returns.
        assertEquals(2, ReloadApp.movableAppListData.size());

        // The manager is only started after the splash's delay, so the test polls until an intent
        // is queued and the splash is finishing.
        TestApps.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("AppManagerActivity not started", next);
        assertEquals(AppManagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        AppManagerActivity manager = Robolectric.buildActivity(AppManagerActivity.class, next).setup().get();
        TestApps.idle();
        BadgedTabLayout tabs = manager.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each line reads like "Pindah [2]: Alpha Notes; Beta Maps;".
            StringBuilder line = new StringBuilder(tabs.getTabAt(i).getText() + " [" + TestApps.badge(tabs, i) + "]:");
            RecyclerView grid = TestApps.grid(manager, i);
            for (int p = 0; grid.getAdapter() != null && p < grid.getAdapter().getItemCount(); p++) {
                // Scrolling to each position first lays out its row, so nameAt can read the name
                // even in long lists.
                grid.scrollToPosition(p);
                TestApps.idle();
                line.append(' ').append(TestApps.nameAt(grid, p)).append(';');
            }
            System.out.println(line);
        }
        assertEquals("2", TestApps.badge(tabs, 0));
    }
}
