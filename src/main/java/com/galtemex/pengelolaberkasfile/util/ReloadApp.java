/*
 * Rebuilds four static, shared lists of installed packages from the PackageManager. For each
 * chosen package it records the label, package name, icon converted by ImageUtil, source path,
 * size from AppSize, and install and update times. reloadData must run before the lists are read,
 * since it replaces every list with a new one; callers holding the old references keep the old
 * contents. Three private tests decide which category lists a package enters, and
 * installedArryList gets an entry for every test it passes.
 */
package com.galtemex.pengelolaberkasfile.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.galtemex.pengelolaberkasfile.connection.ConnectionDetector;
import com.galtemex.pengelolaberkasfile.model.AppManagerDataNew;

import java.util.ArrayList;
import java.util.List;

public class ReloadApp {
	/**
	 * Static, so every caller sees the lists filled by the most recent reloadData.
	 */
	public static ArrayList<AppManagerDataNew> movableAppListData = new ArrayList<AppManagerDataNew>();
	public static ArrayList<AppManagerDataNew> sdCardAppListData = new ArrayList<AppManagerDataNew>();
	public static ArrayList<AppManagerDataNew> phoneOnlyAppListData = new ArrayList<AppManagerDataNew>();
	public static ArrayList<AppManagerDataNew> installedArryList = new ArrayList<AppManagerDataNew>();
	ConnectionDetector	cd;
	Context context;
	AppManagerDataNew	appManager;

	public void reloadData(Context mcontext) {
		this.context = mcontext;

		// Any exception, including NameNotFoundException from getPackageInfo, is only printed,
		// leaving the lists holding just the packages handled before it.
		try {
			movableAppListData = new ArrayList<AppManagerDataNew>();
			sdCardAppListData = new ArrayList<AppManagerDataNew>();
			phoneOnlyAppListData = new ArrayList<AppManagerDataNew>();
			installedArryList = new ArrayList<AppManagerDataNew>();

			cd =new  ConnectionDetector(mcontext);

			movableAppListData = new ArrayList<AppManagerDataNew>();

			final PackageManager pm = mcontext.getPackageManager();
			// Flags 0 fetches basic PackageInfo without extra sections such as permissions.
			List<PackageInfo> packages = pm.getInstalledPackages(0);

			for (int i = 0; i < packages.size(); i++) {
				final PackageInfo packageInfo = packages.get(i);
				// One object per package: each branch that passes refills this same object and
				// adds it. A package matching all three tests therefore appears once in each
				// category list and three times in installedArryList.
				appManager = new AppManagerDataNew();

				// Entered when the install location is auto and the FLAG_SYSTEM bit is clear.
				if (!(isSystemPackage(packageInfo))) {
					appManager.apkName = packageInfo.applicationInfo.loadLabel(mcontext.getPackageManager()).toString();
					appManager.appPackageName = packageInfo.applicationInfo.packageName;
					Bitmap bit = ImageUtil.drawableToBitmap(packageInfo.applicationInfo.loadIcon(mcontext.getPackageManager()));
					String path = ImageUtil.convert(bit);
					appManager.appIcon = path;
					appManager.apkSourceDir = packageInfo.applicationInfo.publicSourceDir;
					appManager.appSizedou = AppSize.getSize(appManager.apkSourceDir);
					appManager.isSelected = 0;
					long installed, lastUpdate;
					// Both timestamps are milliseconds since the epoch, taken from a fresh
					// getPackageInfo lookup of the same package.
					installed = mcontext.getPackageManager().getPackageInfo(packageInfo.applicationInfo.packageName, 0).firstInstallTime;
					lastUpdate = mcontext.getPackageManager().getPackageInfo(packageInfo.applicationInfo.packageName, 0).lastUpdateTime;
					appManager.installedApp = installed;
					appManager.lastUpdateApp = lastUpdate;
					movableAppListData.add(appManager);
					installedArryList.add(appManager);

				}

				// Entered only for packages without FLAG_SYSTEM that carry FLAG_EXTERNAL_STORAGE.
				if (!(isSdcardPackage(packageInfo))) {

					appManager.apkName = packageInfo.applicationInfo.loadLabel(mcontext.getPackageManager()).toString();
					appManager.appPackageName = packageInfo.applicationInfo.packageName;
					Bitmap bit = ImageUtil.drawableToBitmap(packageInfo.applicationInfo.loadIcon(mcontext.getPackageManager()));
					String path = ImageUtil.convert(bit);
					appManager.appIcon = path;
					appManager.apkSourceDir = packageInfo.applicationInfo.publicSourceDir;
					appManager.appSizedou = AppSize.getSize(appManager.apkSourceDir);
					appManager.isSelected = 0;
					long installed, lastUpdate;
					installed = mcontext.getPackageManager().getPackageInfo(packageInfo.applicationInfo.packageName, 0).firstInstallTime;
					lastUpdate = mcontext.getPackageManager().getPackageInfo(packageInfo.applicationInfo.packageName, 0).lastUpdateTime;
					appManager.installedApp = installed;
					appManager.lastUpdateApp = lastUpdate;
					sdCardAppListData.add(appManager);
					installedArryList.add(appManager);

				}
				// Entered when the install location is unspecified and the package has a launch
				// intent.
				if (!(isSystemPackagePhone(packageInfo))) {
					appManager.apkName = packageInfo.applicationInfo.loadLabel(mcontext.getPackageManager()).toString();
					appManager.appPackageName = packageInfo.applicationInfo.packageName;
					Bitmap bit = ImageUtil.drawableToBitmap(packageInfo.applicationInfo.loadIcon(mcontext.getPackageManager()));
					String path = ImageUtil.convert(bit);
					appManager.appIcon = path;
					appManager.apkSourceDir = packageInfo.applicationInfo.publicSourceDir;
					appManager.appSizedou = AppSize.getSize(appManager.apkSourceDir);
					appManager.isSelected = 0;
					long installed, lastUpdate;
					installed = mcontext.getPackageManager().getPackageInfo(packageInfo.applicationInfo.packageName, 0).firstInstallTime;
					lastUpdate = mcontext.getPackageManager().getPackageInfo(packageInfo.applicationInfo.packageName, 0).lastUpdateTime;
					appManager.installedApp = installed;
					appManager.lastUpdateApp = lastUpdate;
					phoneOnlyAppListData.add(appManager);
					installedArryList.add(appManager);

				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns false only for install location auto without FLAG_SYSTEM; any other install location
	 * returns true.
	 */
	private boolean isSystemPackage(PackageInfo pkgInfo) {
		if (pkgInfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO) {
			return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);

		}
		else {
			return true;
		}
	}

	/**
	 * FLAG_SYSTEM is checked first, so a system app on external storage still returns true.
	 */
	private boolean isSdcardPackage(PackageInfo pkgInfo) {

		if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			return true;
		}
		if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
			return false;
		}
		else {
			return true;
		}
	}

	private boolean isSystemPackagePhone(PackageInfo pkgInfo) {
		if (pkgInfo.installLocation == PackageInfo.INSTALL_LOCATION_UNSPECIFIED) {
			// Relies on the context field set at the start of reloadData.
			return ((context.getPackageManager().getLaunchIntentForPackage(pkgInfo.applicationInfo.packageName) == null));

		}
		else {
			return true;
		}
	}
}
