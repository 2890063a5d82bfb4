/*
 * Robolectric tests for the work the app does away from its screens. They deliver package-added
 * and package-removed broadcasts to AppInUnReceiver and to any other receivers that resolve for
 * them. They then check the notification posted for a newly installed movable app, the
 * receiver_package broadcast that refreshes an open app manager, and the job service started
 * through the Firebase JobDispatcher execute action.
 */
package com.galtemex.pengelolaberkasfile;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.galtemex.pengelolaberkasfile.receivers.AppInUnReceiver;
import com.galtemex.pengelolaberkasfile.tabbadgeview.BadgedTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-app notice, the live refresh and the scheduled job. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /** As Android does: the receivers the manifest declares for the intent each get it. */
    private static void deliver(String action, String pkg, boolean replacing) {
        // The intent carries a package: URI as the system broadcast does, and EXTRA_REPLACING set
        // to true marks the event as an update of an installed app.
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        List<ResolveInfo> receivers = TestApps.context().getPackageManager().queryBroadcastReceivers(intent, 0);
        // AppInUnReceiver must be the first receiver resolved. Each receiver then gets its own
        // copy of the intent, addressed explicitly by class name in this app's package, in the
        // order they resolved.
        assertEquals(AppInUnReceiver.class.getName(), receivers.get(0).activityInfo.name);
        for (ResolveInfo receiver : receivers) {
            TestApps.context().sendBroadcast(new Intent(intent).setClassName(TestApps.APP, receiver.activityInfo.name));
        }
        TestApps.idle();
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) TestApps.context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * Counts the sent broadcasts whose action is the receiver_package string, which is the refresh
     * signal the receivers emit.
     */
    private static int refreshBroadcasts() {
        int count = 0;
        for (Intent sent : shadowOf(TestApps.context()).getBroadcastIntents()) {
            if (sent.getAction().equals(TestApps.context().getString(R.string.receiver_package))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aNewMovableAppIsNotifiedAndTheTapOpensTheAppManager() throws Exception {
        TestApps.install("com.test.fresh", "Fresh", PackageInfo.INSTALL_LOCATION_AUTO, 0, 100, 1L, true);
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.test.fresh", false);

        Notification notification = notifications().get(0);
        assertEquals("Your Fresh App Is Movable.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Fresh(Pengelola Berkas)", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification is posted on channel "12345".
        assertEquals("12345", notification.getChannelId());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppManagerActivity.class.getName(), tap.getComponent().getClassName());
        // A single package event yields exactly one refresh broadcast.
        assertEquals(1, refreshBroadcasts());
    }

    @Test
    public void otherAppsRemovalsAndUpdatesOnlyBroadcast() throws Exception {
        TestApps.install("com.test.system", "System", PackageInfo.INSTALL_LOCATION_AUTO, ApplicationInfo.FLAG_SYSTEM, 100, 1L, true);
        TestApps.install("com.test.internal", "Internal", PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY, 0, 100, 1L, true);
        TestApps.install("com.test.update", "Update", PackageInfo.INSTALL_LOCATION_AUTO, 0, 100, 1L, true);

        deliver(Intent.ACTION_PACKAGE_ADDED, "com.test.system", false);
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.test.internal", false);
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.test.update", true);
        deliver(Intent.ACTION_PACKAGE_REMOVED, "com.test.gone", false);

        // A system app, an internal-only app, a replacing install and a removal raise no
        // notification, yet each of the four deliveries still sends one refresh broadcast, so the
        // count is 4.
        assertTrue(notifications().isEmpty());
        assertEquals(4, refreshBroadcasts());
    }

    @Test
    public void anInstallWhileTheAppManagerIsShownUpdatesItsTabAndBadge() throws Exception {
        TestApps.installSample();
        AppManagerActivity activity = TestApps.openAppManager();
        TestApps.install("com.test.aaa", "Aaa Reader", PackageInfo.INSTALL_LOCATION_AUTO, 0, 100, 1L, true);
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.test.aaa", false);

        BadgedTabLayout tabs = activity.findViewById(R.id.tabLayout);
        RecyclerView movable = TestApps.grid(activity, 0);
        // The refresh reaches the open screen asynchronously, so the test polls until the badge
        // reads 3 and the third row is laid out. The new app then sits at position 2, after the
        // two sample apps.
        TestApps.waitFor(() -> TestApps.badge(tabs, 0).equals("3") && movable.getLayoutManager().findViewByPosition(2) != null);
        assertEquals("3", TestApps.badge(tabs, 0));
        assertEquals(3, movable.getAdapter().getItemCount());
        assertEquals("Aaa Reader", TestApps.nameAt(movable, 2));
    }

    @Test
    public void theDispatchersStartRunsTheScheduledJob() {
        // Looks up the service that handles the dispatcher's execute action within this app's
        // package and starts it by class name, as the dispatcher would.
        Intent execute = new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE").setPackage(TestApps.APP);
        Intent start = new Intent(execute).setClassName(TestApps.APP,
                TestApps.context().getPackageManager().resolveService(execute, 0).serviceInfo.name);
        assertEquals(MyJobService.class.getName(), start.getComponent().getClassName());

        ServiceController<MyJobService> service = Robolectric.buildService(MyJobService.class, start).create().startCommand(0, 1);

        // The job writes its log line and then stops itself.
        assertEquals("Performing long running task in scheduled job", ShadowLog.getLogsForTag("MyJobService").get(0).msg);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
