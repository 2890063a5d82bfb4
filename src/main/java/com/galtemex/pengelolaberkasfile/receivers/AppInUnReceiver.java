/*
 * Reacts to package added and removed broadcasts by sending an in-app broadcast, whose action
 * comes from a string resource, so listening screens can refresh. A fresh install of a non-system
 * app also posts a notification that opens AppManagerActivity. Events that carry EXTRA_REPLACING
 * send the relay once at the top and skip both action branches, so each replacing event gives
 * exactly one relay. Each call stores its context and a new ConnectionDetector in fields.
 */
package com.galtemex.pengelolaberkasfile.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.galtemex.pengelolaberkasfile.AppManagerActivity;
import com.galtemex.pengelolaberkasfile.R;
import com.galtemex.pengelolaberkasfile.connection.ConnectionDetector;
import com.galtemex.pengelolaberkasfile.util.ImageUtil;

public class AppInUnReceiver extends BroadcastReceiver
{
    Context context;
    SharedPreferences preferences;
    ConnectionDetector cd;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;

        // The extra defaults to false when absent, so plain installs and removals are treated as
        // new events.
        boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);


        cd = new ConnectionDetector(context);


        intent.getAction();

        // During an update the removed and added broadcasts both carry EXTRA_REPLACING, so each
        // sends its relay here instead of below.
        if (isUpdate)
            context.sendBroadcast(new Intent(context.getResources().getString(R.string.receiver_package)));

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            if (!isUpdate)
            {

                context.sendBroadcast(new Intent(context.getResources().getString(R.string.receiver_package)));
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            if (!isUpdate) {
                try {

                    // The data URI has the form package:name, so its scheme-specific part is the
                    // package name; if the package is gone by now, the lookup throws into the
                    // catch.
                    PackageInfo pfi = context.getPackageManager().getPackageInfo(intent.getData().getEncodedSchemeSpecificPart(), 0);

                    if (isSystemPackage(pfi) == false) {
                        String apkName = pfi.applicationInfo.loadLabel(context.getPackageManager()).toString();
                        // A label such as "Maps" gives "Your Maps App Is Movable."
                        String bigText = "Your " + apkName + " App Is Movable.";

                        Bitmap largeIcon =  ImageUtil.drawableToBitmap
                                (pfi.applicationInfo.loadIcon(context.getPackageManager()));

                        Intent notificationIntent = new Intent(context, AppManagerActivity.class);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Request code 0 with FLAG_ONE_SHOT gives a PendingIntent that can be sent
                        // only once.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                                PendingIntent.FLAG_ONE_SHOT);


                        // The channel id "12345" must match the channel created below, or Android
                        // 8 and later will not show the notification.
                        NotificationCompat.Builder notificationBuilder1 = new NotificationCompat.Builder(context, "12345")
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(apkName + "(" + context.getResources().getString(R.string.app_name) + ")")
                                .setContentText(bigText)
                                .setAutoCancel(true)
                                .setColor(Color.parseColor("#636161"))
                                .setContentIntent(contentIntent)
                                .setGroupSummary(true)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText))
                                .setGroup(context.getResources().getString(R.string.app_name) + " Group");

                        NotificationManager nm = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                        // Creating a channel whose id already exists keeps its user settings, so
                        // doing this on every install does no harm.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel("12345",
                                    context.getResources().getString(R.string.app_name) + " Group", NotificationManager.IMPORTANCE_DEFAULT);
                            if (nm != null) {
                                nm.createNotificationChannel(notificationChannel);
                            }
                        }


                        // The fixed id 0 makes each new install notification replace the previous
                        // one instead of stacking.
                        nm.notify(0, notificationBuilder1.build());
                    }


                } catch (PackageManager.NameNotFoundException e) {
                    // When the lookup fails, no notification is posted, but the relay below still
                    // runs.
                    e.printStackTrace();
                }

                // The relay is sent for every fresh install, whether or not a notification was
                // posted.
                context.sendBroadcast(new Intent(context.getResources().getString(R.string.receiver_package)));
            }
        }
    }

    // Only apps with automatic install location are checked for the system flag; all others count as system packages.
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // The mask keeps only the system bit: a user app with automatic location gives 0, so the
        // result is false and a notification is posted.
        return ((pkgInfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO) ? ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) : true);
    }
}
