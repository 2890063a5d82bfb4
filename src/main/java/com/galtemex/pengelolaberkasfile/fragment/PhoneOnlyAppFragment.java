/*
 * Shows the phone-only apps from ReloadApp.phoneOnlyAppListData in a RecyclerView grid and opens
 * an action dialog for the tapped app. onCreateView takes that shared list and sorts it in place
 * through SortingAction, using the "SortType" preference and one of six comparators. It writes the
 * list size into badge 2 of AppManagerActivity.tabLayout and shows the not-found layout instead of
 * the grid when the list is empty. A tap stores the item position under "AppIconPosition" and
 * hands its package and label to AppFunctionDialog, which picks an Intent by matching the chosen
 * entry's text.
 */
package com.galtemex.pengelolaberkasfile.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtemex.pengelolaberkasfile.AppManagerActivity;
import com.galtemex.pengelolaberkasfile.R;
import com.galtemex.pengelolaberkasfile.adapter.PhoneOnlyAppAdapter;
import com.galtemex.pengelolaberkasfile.model.AppManagerDataNew;
import com.galtemex.pengelolaberkasfile.util.RecyclerItemClickListener;
import com.galtemex.pengelolaberkasfile.util.ReloadApp;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class PhoneOnlyAppFragment extends Fragment {

    RecyclerView recyclerView;
    SharedPreferences preferences;
    ImageView img;
    AppManagerDataNew appManager;
    String appName, appPackage;
    public PhoneOnlyAppAdapter adapter;
    private GridLayoutManager lLayout;
    /**
     * Replaced in onCreateView by the list object held in ReloadApp, so the list here and the
     * shared one are the same instance.
     */
    public ArrayList<AppManagerDataNew> appListData = new ArrayList<>();
    RelativeLayout layNotFound;
    TextView txtNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.app_manager_fragment, container, false);

        // The reference is taken, not a copy, so SortingAction reorders the same list other code
        // reads from ReloadApp.phoneOnlyAppListData.
        appListData = ReloadApp.phoneOnlyAppListData;
        // Without this call the fragment's onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true);

        // Must be set before SortingAction reads "SortType" and before any tap writes
        // "AppIconPosition".
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // initView has to run before recyclerView is used on the next line, or recyclerView is
        // still null.
        initView(view);

        // The listener is attached whether or not the list is empty; with an empty list the
        // RecyclerView is GONE and gets no taps.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // commit() writes synchronously. The position is an index into the sorted list, so
                // it refers to the order after SortingAction.
                SharedPreferences.Editor e = preferences.edit();
                e.putInt("AppIconPosition", position);
                e.commit();

                // position indexes appListData directly; this matches what is shown because the
                // adapter was built on the same list object.
                appName = appListData.get(position).apkName;
                appPackage = appListData.get(position).appPackageName;

                AppFunctionDialog(appPackage, appName);
            }
        }));

        // In the empty case no adapter is created, so the public adapter field stays null and the
        // badge shows "0".
        if (appListData.size() == 0) {
            AppManagerActivity.tabLayout.setBadgeText(2, String.valueOf(appListData.size()));
            layNotFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // Sorting happens before the adapter is built, so the first layout already shows the
            // preferred order.
            SortingAction();

            AppManagerActivity.tabLayout.setBadgeText(2, String.valueOf(appListData.size()));
            adapter = new PhoneOnlyAppAdapter(getContext(), appListData);
            adapter.notifyDataSetChanged();

            LinearLayoutManager LMlayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(LMlayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // the linear manager is replaced by a three-column grid
            lLayout = new GridLayoutManager(getContext(), 3);

            // Tells RecyclerView that adapter content changes do not change its own size, so it
            // can skip re-measuring itself.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(lLayout);
        }

        return view;
    }

    /**
     * Looks up the views by id in the inflated app_manager_fragment layout; each field stays null
     * if its id is absent.
     */
    private void initView(View v) {
        img = (ImageView) v.findViewById(R.id.img);
        layNotFound = (RelativeLayout) v.findViewById(R.id.layNotFound);
        txtNoData = (TextView)v.findViewById(R.id.txtNoData);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
    }

    /**
     * Uses getContext(), which is null once the fragment is detached, so it can only be called
     * while the fragment is attached.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // with no install location set, only packages without a launcher entry count as system
        if (pkgInfo.installLocation == PackageInfo.INSTALL_LOCATION_UNSPECIFIED) {
            return getContext().getPackageManager().getLaunchIntentForPackage(pkgInfo.applicationInfo.packageName) == null;
        }
        return true;
    }

    /**
     * Takes a file path and formats its length in the largest unit it strictly exceeds. For
     * example, 5,242,880 bytes is over 1,048,576, so 5,242,880 / 1,048,576 = 5 and the result is
     * "5 MB". Exactly 1024 bytes stays "1024 Bytes", and a missing file gives "0 Bytes".
     */
    private String calculateSize(String size) {
        File appFile = new File(size);
        long appSize;
        double appSizedou = 0d;
        String tmpSizeSize = "Bytes";
        if (appFile.exists()) {
            appSize = appFile.length();
            appSizedou = appSize;
            if (appSize > 1073741824) {
                appSizedou = appSize / 1073741824d;
                tmpSizeSize = "GB";
            } else if (appSize > 1048576) {
                appSizedou = appSize / 1048576d;
                tmpSizeSize = "MB";
            } else if (appSize > 1024) {
                appSizedou = appSize / 1024d;
                tmpSizeSize = "KB";
            }
        }
        // "###.##" keeps at most two decimals and drops trailing zeros, so 1.50 prints as "1.5".
        return new DecimalFormat("###.##").format(appSizedou) + " " + tmpSizeSize;
    }

    /**
     * The entries come from R.array.phone_dialog_data, but each branch is chosen by comparing the
     * text against fixed English literals. An entry whose text matches none of them does nothing
     * when tapped.
     */
    private void AppFunctionDialog(final String appPackage, final String appName) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(appName);

        final String[] appsFunction = getResources().getStringArray(R.array.phone_dialog_data);

        dialog.setItems(appsFunction, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Same element as appsFunction[which]: which is the index of the tapped row.
                String title = Arrays.asList(appsFunction).get(which);
                if (title.equals("Open App")) {
                    Intent appStartIntent = getContext().getPackageManager().getLaunchIntentForPackage(appPackage);
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity; in that case the tap does nothing.
                    if (appStartIntent != null) {
                        startActivity(appStartIntent);
                    }
                } else if (title.equals("Info App")) {
                    // If no activity handles the app-details screen, this falls back to the
                    // general application settings list.
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + appPackage));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivity(intent);
                    }
                } else if (title.equals("View on Play Store")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                    startActivity(intent);
                } else if (title.equals("Uninstall App")) {
                    Intent uninstall = new Intent(Intent.ACTION_DELETE);
                    uninstall.setData(Uri.parse("package:" + appPackage));
                    // FLAG_ACTIVITY_NEW_TASK starts the uninstall screen in its own task.
                    uninstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(uninstall);
                } else if (title.equals("Recommended to Friends")) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The package name completes the store details URL, so the shared link points
                    // at this app's listing.
                    String shareBody = "Hi,\n\n" + "I found an interesting app " + appName + "\n\n" + "Click on the following URL to Download it from Google Store: " + "https://play.google.com/store/apps/details?id=" + appPackage + " \n\n- 2131689517 (here.)";
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // The chooser lets the user pick the receiving app, with R.string.share_app as
                    // its title.
                    startActivity(Intent.createChooser(sharingIntent, getContext().getResources().getString(R.string.share_app)));
                }
            }
        });
        dialog.create().show();
    }

    /**
     * Relies on the menu already containing action_more and both move items; findItem returns null
     * for a missing id. The two move items are hidden for this tab.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
        super.onCreateOptionsMenu(menu, menuinflater);
        menu.findItem(R.id.action_more).setVisible(true);
        menu.findItem(R.id.action_move_all).setVisible(false);
        menu.findItem(R.id.action_move_selected).setVisible(false);
    }

    /**
     * Compares labels ignoring case, for example "alpha" before "Beta". The reverse order comes
     * from swapping the arguments, not from negating the result.
     */
    class appNameReverseComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew lhs, AppManagerDataNew rhs) {
            return rhs.apkName.compareToIgnoreCase(lhs.apkName);
        }
    }

    class appNameComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew lhs, AppManagerDataNew rhs) {
            return lhs.apkName.compareToIgnoreCase(rhs.apkName);
        }
    }

    /**
     * Double.compare gives a total order, including for NaN and -0.0, which Collections.sort needs
     * to stay consistent.
     */
    class appSizeReverseComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew lhs, AppManagerDataNew rhs) {
            return Double.compare(rhs.appSizedou, lhs.appSizedou);
        }
    }

    class appSizeComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew lhs, AppManagerDataNew rhs) {
            return Double.compare(lhs.appSizedou, rhs.appSizedou);
        }
    }

    /**
     * Returns -1, 0 or 1 from direct comparisons, so older update times sort first; the reverse
     * class swaps the operands.
     */
    class appLastUpdateComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew lhs, AppManagerDataNew rhs) {
            return lhs.lastUpdateApp < rhs.lastUpdateApp ? -1 : (lhs.lastUpdateApp == rhs.lastUpdateApp ? 0 : 1);
        }
    }

    class appLastUpdateReverseComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew lhs, AppManagerDataNew rhs) {
            return rhs.lastUpdateApp < lhs.lastUpdateApp ? -1 : (rhs.lastUpdateApp == lhs.lastUpdateApp ? 0 : 1);
        }
    }

    /**
     * Sort codes 0 to 5 map to name, name descending, size, size descending, last update and last
     * update descending; any other value leaves the order unchanged. Collections.sort is stable,
     * so equal keys keep their previous order. Only the list is reordered, so a caller that
     * already has an adapter must notify it afterwards.
     */
    public void SortingAction() {
        int sortBy = preferences.getInt("SortType", 0);
        switch (sortBy) {
            case 0:
                Collections.sort(appListData, new appNameComparator());
                break;
            case 1:
                Collections.sort(appListData, new appNameReverseComparator());
                break;
            case 2:
                Collections.sort(appListData, new appSizeComparator());
                break;
            case 3:
                Collections.sort(appListData, new appSizeReverseComparator());
                break;
            case 4:
                Collections.sort(appListData, new appLastUpdateComparator());
                break;
            case 5:
                Collections.sort(appListData, new appLastUpdateReverseComparator());
                break;
            default:
                break;
        }
    }
}
