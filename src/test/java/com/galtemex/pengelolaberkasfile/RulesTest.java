/*
 * Installs small sets of apps into Robolectric's package manager through TestApps, then checks the
 * static lists ReloadApp fills for the movable, SD card and phone-only tabs. The first test calls
 * reloadData directly and compares which labels land in each list. The second opens the app
 * manager, stores each of six SortType values in the default preferences, calls SortSelectedType
 * for every tab and then checks the order. Every check reads labels through names, so other
 * packages in a list do not disturb it.
 */
package com.galtemex.pengelolaberkasfile;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.galtemex.pengelolaberkasfile.model.AppManagerDataNew;
import com.galtemex.pengelolaberkasfile.util.ReloadApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the tabs rest on: which app goes to which tab, and the six sort orders. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final int AUTO = PackageInfo.INSTALL_LOCATION_AUTO;
    private static final int UNSPECIFIED = PackageInfo.INSTALL_LOCATION_UNSPECIFIED;

    /**
     * Keeps list order and drops each entry whose apkName is not among wanted; the asserts compare
     * apkName with the labels passed to install.
     */
    private static List<String> names(List<AppManagerDataNew> list, String... wanted) {
        List<String> names = new ArrayList<>();
        for (AppManagerDataNew app : list) {
            if (Arrays.asList(wanted).contains(app.apkName)) {
                names.add(app.apkName);
            }
        }
        return names;
    }

    @Test
    public void reloadAppPutsEachAppInTheTabsItsRulesGive() throws Exception {
        int external = ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        // The test expects only the AUTO apps in the movable list, only AutoSd and Sd in the SD
        // list, and only Phone in the phone list: Hidden differs from Phone just by having no
        // launcher activity.
        TestApps.install("com.rule.auto", "Auto", AUTO, 0, 10, 1L, false);
        TestApps.install("com.rule.autosd", "AutoSd", AUTO, external, 10, 1L, false);
        TestApps.install("com.rule.sd", "Sd", PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL, external, 10, 1L, false);
        TestApps.install("com.rule.system", "System", AUTO, ApplicationInfo.FLAG_SYSTEM | external, 10, 1L, true);
        TestApps.install("com.rule.internal", "Internal", PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY, 0, 10, 1L, true);
        TestApps.install("com.rule.phone", "Phone", UNSPECIFIED, 0, 10, 1L, true);
        TestApps.install("com.rule.hidden", "Hidden", UNSPECIFIED, 0, 10, 1L, false);

        new ReloadApp().reloadData(TestApps.context());

        String[] all = {"Auto", "AutoSd", "Sd", "System", "Internal", "Phone", "Hidden"};
        assertEquals(Arrays.asList("Auto", "AutoSd"), names(ReloadApp.movableAppListData, all));
        assertEquals(Arrays.asList("AutoSd", "Sd"), names(ReloadApp.sdCardAppListData, all));
        assertEquals(Arrays.asList("Phone"), names(ReloadApp.phoneOnlyAppListData, all));
    }

    @Test
    public void everyTabSortsByNameSizeAndLastUpdateBothWays() throws Exception {
        int external = ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        // Sizes and times are distinct: by APK bytes beta(1000) < Gamma(2000) < Alpha(3000), by
        // last update Gamma(1) < Alpha(2) < beta(3); the phone copies repeat them so all three
        // tabs hold the same three labels.
        TestApps.install("com.sort.alpha", "Alpha", AUTO, external, 3000, 2L, false);
        TestApps.install("com.sort.beta", "beta", AUTO, external, 1000, 3L, false);
        TestApps.install("com.sort.gamma", "Gamma", AUTO, external, 2000, 1L, false);
        TestApps.install("com.sort.phone.alpha", "Alpha", UNSPECIFIED, 0, 3000, 2L, true);
        TestApps.install("com.sort.phone.beta", "beta", UNSPECIFIED, 0, 1000, 3L, true);
        TestApps.install("com.sort.phone.gamma", "Gamma", UNSPECIFIED, 0, 2000, 1L, true);
        AppManagerActivity activity = TestApps.openAppManager();

        // One entry per SortType: 0 and 1 sort by name up and down, 2 and 3 by size, 4 and 5 by
        // last update; lowercase beta between Alpha and Gamma shows name order ignores case, as
        // plain String order would put it after Gamma.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("Alpha", "beta", "Gamma"), Arrays.asList("Gamma", "beta", "Alpha"),
                Arrays.asList("beta", "Gamma", "Alpha"), Arrays.asList("Alpha", "Gamma", "beta"),
                Arrays.asList("Gamma", "Alpha", "beta"), Arrays.asList("beta", "Alpha", "Gamma"));
        for (int sortType = 0; sortType < expected.size(); sortType++) {
            // commit writes synchronously, so SortSelectedType reads the new value right after.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("SortType", sortType).commit();
            for (int tab = 0; tab < 3; tab++) {
                activity.SortSelectedType(tab);
            }
            List<List<AppManagerDataNew>> lists = Arrays.<List<AppManagerDataNew>>asList(ReloadApp.movableAppListData,
                    ReloadApp.sdCardAppListData, ReloadApp.phoneOnlyAppListData);
            for (int tab = 0; tab < 3; tab++) {
                assertEquals("sort " + sortType + ", tab " + tab, expected.get(sortType),
                        names(lists.get(tab), "Alpha", "beta", "Gamma"));
            }
        }
    }
}
