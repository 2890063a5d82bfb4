/*
 * Helpers the screen tests share. install registers each fake app with a zero-filled file as its
 * APK, so a size read from that file equals apkBytes, while location, flags and launcher decide
 * its tab. openAppManager fills ReloadApp's static lists before building the activity, which reads
 * them. After any action that posts work, the helpers call idle so the main looper's queue has run
 * before a test reads views, menus or dialogs; waitFor does the same while a background thread
 * finishes.
 */
package com.galtemex.pengelolaberkasfile;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtemex.pengelolaberkasfile.tabbadgeview.BadgedTabLayout;
import com.galtemex.pengelolaberkasfile.util.ReloadApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs apps, each with a real file of the given size as its APK, into Robolectric's package
 * manager, and drives the screens the way a user's touches do.
 */
final class TestApps {
    static final String APP = "com.galtemex.pengelolaberkasfile";

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * firstInstallTime and lastUpdateTime both take lastUpdate, so either time gives the same
     * order.
     */
    static void install(String pkg, String label, int location, int flags, int apkBytes,
                        long lastUpdate, boolean launcher) throws IOException {
        File apk = new File(context().getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[apkBytes]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.installLocation = location;
        info.firstInstallTime = lastUpdate;
        info.lastUpdateTime = lastUpdate;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        ShadowPackageManager packageManager = shadowOf(context().getPackageManager());
        packageManager.installPackage(info);
        // Only launcher apps get a MAIN/LAUNCHER activity; RulesTest expects an
        // unspecified-location app without one to stay out of the phone-only list.
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            packageManager.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(main, filter);
        }
    }

    /** Two movable apps, one on the SD card, one phone-only app and a system app. */
    static void installSample() throws IOException {
        install("com.test.alpha", "Alpha Notes", PackageInfo.INSTALL_LOCATION_AUTO, 0, 3000, 3000L, true);
        install("com.test.beta", "Beta Maps", PackageInfo.INSTALL_LOCATION_AUTO, 0, 2 * 1024 * 1024, 1000L, true);
        install("com.test.card", "Card Game", PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL,
                ApplicationInfo.FLAG_EXTERNAL_STORAGE, 5000, 2000L, true);
        install("com.test.delta", "Delta Phone", PackageInfo.INSTALL_LOCATION_UNSPECIFIED, 0, 4000, 4000L, true);
        install("com.test.system", "System Clock", PackageInfo.INSTALL_LOCATION_AUTO,
                ApplicationInfo.FLAG_SYSTEM, 6000, 5000L, true);
    }

    /** What SplashActivity does before the app manager opens: load the lists, then start it. */
    static AppManagerActivity openAppManager() {
        new ReloadApp().reloadData(context());
        // setup runs create, start and resume, so the tabs and grids exist before idle runs what
        // they posted.
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that from asked for last, as Android does, once it is the expected one. */
    static <T extends AppCompatActivity> T startedScreen(AppCompatActivity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is taken
        // once; passing it to the new activity lets its extras reach that screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static RecyclerView grid(AppManagerActivity activity, int tab) {
        // The tab index is used as the fragment's position in the fragment manager's list.
        return activity.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerView);
    }

    static String badge(BadgedTabLayout tabs, int index) {
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.txtBadge)).getText().toString();
    }

    static String nameAt(RecyclerView grid, int position) {
        // findViewByPosition gives null for a position not laid out, so only items currently on
        // screen can be read.
        return ((TextView) grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.txtAppName)).getText().toString();
    }

    static Menu menu(AppCompatActivity activity) {
        // Idles first so menu changes the activity queued are applied before the toolbar's menu is
        // read.
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Picks the item as a user does: each parent that holds it, then the item, all visible and enabled. */
    static void clickMenu(AppCompatActivity activity, int id) {
        Menu menu = menu(activity);
        // Only top-level items are searched for a submenu holding id; when none does, the item is
        // looked up in the toolbar's own menu, so only one level of nesting is reached.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem parent = menu.getItem(i);
            if (parent.hasSubMenu() && parent.getSubMenu().findItem(id) != null) {
                assertTrue(parent.getTitle() + " is hidden or disabled", parent.isVisible() && parent.isEnabled());
                menu.performIdentifierAction(parent.getItemId(), 0);
                menu = parent.getSubMenu();
                break;
            }
        }
        assertTrue(menu.findItem(id).getTitle() + " is hidden or disabled", menu.findItem(id).isVisible() && menu.findItem(id).isEnabled());
        menu.performIdentifierAction(id, 0);
    }

    static AlertDialog latestDialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Lets the main looper run while the app's own background thread works, up to 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Returns without failing once the deadline passes, so callers assert the outcome
        // afterwards.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Sleeping gives the background thread time; idle then runs what it posted to the main
            // looper.
            Thread.sleep(50);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, or with longPress a press held past the long-press timeout, on the item's centre. */
    static void touch(RecyclerView recyclerView, int position, boolean longPress) {
        idle();
        View item = recyclerView.getLayoutManager().findViewByPosition(position);
        // Left and top are relative to the RecyclerView, so the centre is in the coordinates
        // dispatchTouchEvent expects.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing the looper's clock by a second lets a long-press callback queued on DOWN
            // run before UP; UP's time is read after that, so the event shows the press held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work UP posted, such as a click, before the caller checks.
        idle();
    }
}
