/*
 * Shows the apps from ReloadApp.sdCardAppListData in a RecyclerView grid, supports
 * multi-selection, and offers a per-app action dialog that includes moving the app. A long press
 * marks an item and adds its position to the static AppManagerActivity.selectedpostions, switching
 * the static AppManagerActivity.menu to move-selected mode. While that set is non-empty, taps
 * toggle selection; otherwise a tap opens AppFunctionDialog. The "Move App" entry writes
 * "MoveType" and "AppFrom" to the default preferences before starting MoveAppActivity. Sorting by
 * "SortType" and the badge update on tab 1 run when the view is created.
 */
package com.galtemex.pengelolaberkasfile.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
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
import com.galtemex.pengelolaberkasfile.MoveAppActivity;
import com.galtemex.pengelolaberkasfile.R;
import com.galtemex.pengelolaberkasfile.adapter.SDCardAppAdapter;
import com.galtemex.pengelolaberkasfile.model.AppManagerDataNew;
import com.galtemex.pengelolaberkasfile.util.RecyclerItemClickListener;
import com.galtemex.pengelolaberkasfile.util.RecyclerTouchListener;
import com.galtemex.pengelolaberkasfile.util.ReloadApp;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SDCardAppFragment extends Fragment {

    RecyclerView recyclerView;
    RelativeLayout layNotFound;
    SharedPreferences preferences;
    TextView txtNoData;
    ImageView img;
    AppManagerDataNew appManager;
    String appName, appPackage;
    public SDCardAppAdapter adapter;
    private GridLayoutManager lLayout;
    /**
     * Static, so the assignment in onCreateView replaces the list for every instance and for any
     * code reading the field through the class.
     */
    public static ArrayList<AppManagerDataNew> appListData = new ArrayList<>();
    /**
     * Raw List that receives the launcher activities found in onCreateView.
     */
    List appPackageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.app_manager_fragment, container, false);

        appListData = ReloadApp.sdCardAppListData;

        setHasOptionsMenu(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        initView(view);

        // Taps are handled only here; the RecyclerTouchListener below leaves onClick empty and
        // only acts on long presses.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // while a selection is active, a tap toggles the item instead of opening the dialog
                if (AppManagerActivity.selectedpostions.size() > 0) {
                    appManager = appListData.get(position);

                    // The selectedItems overlay inside the tapped row is what shows the selection
                    // state.
                    RelativeLayout select = (RelativeLayout) view.findViewById(R.id.selectedItems);
                    if (AppManagerActivity.selectedpostions.contains(position)) {
                        select.setVisibility(View.GONE);
                        // Integer.valueOf makes this remove(Object), which drops the matching
                        // position value. remove(int) would instead remove whatever entry sits at
                        // that index.
                        AppManagerActivity.selectedpostions.remove(Integer.valueOf(position));

                        // When the last selection is cleared, the menu returns to move-all mode:
                        // move-all is enabled and move-selected is disabled.
                        if (AppManagerActivity.selectedpostions.size() == 0) {
                            Menu mainMenu = AppManagerActivity.menu;
                            mainMenu.findItem(R.id.action_move_all).setEnabled(true);
                            mainMenu.findItem(R.id.action_move_selected).setEnabled(false);
                        }
                        appListData.set(position, appManager);
                    } else {
                        select.setVisibility(View.VISIBLE);
                        // The contains check above means a tap never adds a position that is
                        // already selected.
                        AppManagerActivity.selectedpostions.add(Integer.valueOf(position));
                        appListData.set(position, appManager);
                    }
                } else {
                    // Same as a tap with no selection active: the position is stored under
                    // "AppIconPosition" before the dialog opens.
                    SharedPreferences.Editor e = preferences.edit();
                    e.putInt("AppIconPosition", position);
                    e.commit();

                    appName = appListData.get(position).apkName;
                    appPackage = appListData.get(position).appPackageName;

                    AppFunctionDialog(appPackage, appName);
                }
            }
        }));

        // A long press starts or extends the selection. It marks the row and switches the menu to
        // move-selected mode.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, final int position) {
                appManager = appListData.get(position);

                RelativeLayout select = (RelativeLayout) view.findViewById(R.id.selectedItems);
                select.setVisibility(View.VISIBLE);
                // Adds the position without checking contains first.
                AppManagerActivity.selectedpostions.add(Integer.valueOf(position));
                appListData.set(position, appManager);

                // Uses the activity's static menu field, so that menu must have been set before
                // the first long press.
                Menu mainMenu = AppManagerActivity.menu;
                mainMenu.findItem(R.id.action_move_all).setEnabled(false);
                mainMenu.findItem(R.id.action_move_selected).setEnabled(true);
            }
        }));

        // Asks the package manager for every activity that has the MAIN action and LAUNCHER
        // category, which is the set of app-launcher entries.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        appPackageList = getContext().getPackageManager().queryIntentActivities(mainIntent, 0);

        // Here the adapter is built before the empty check, so it exists even when the list is
        // empty, although it is only attached to the RecyclerView in the non-empty case.
        adapter = new SDCardAppAdapter(getContext(), appListData);

        // In the empty case the badge on tab 1 shows "0" and the not-found layout replaces the
        // grid.
        if (appListData.size() == 0) {
            AppManagerActivity.tabLayout.setBadgeText(1, String.valueOf(appListData.size()));
            layNotFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {

            // Sorting reorders the same list object the adapter holds, so notifyDataSetChanged
            // after it makes the adapter show the new order.
            SortingAction();

            AppManagerActivity.tabLayout.setBadgeText(1, String.valueOf(appListData.size()));
            adapter.notifyDataSetChanged();

            LinearLayoutManager LMlayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(LMlayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // the linear manager is replaced by a three-column grid
            lLayout = new GridLayoutManager(getContext(), 3);

            // Tells RecyclerView that adapter content changes do not change its own size.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(lLayout);

        }

        return view;
    }

    /**
     * Looks up the views by id in the inflated app_manager_fragment layout.
     */
    private void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        layNotFound = (RelativeLayout) v.findViewById(R.id.layNotFound);
        img = (ImageView) v.findViewById(R.id.img);
        txtNoData = (TextView)v.findViewById(R.id.txtNoData);
    }

    private boolean isSdcardPackage(PackageInfo pkgInfo) {
        // system apps count as true; only non-system apps on external storage give false
        boolean isSdcardPackage = true;
        // The system check comes first, so a package with both FLAG_SYSTEM and
        // FLAG_EXTERNAL_STORAGE set still returns true.
        if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            isSdcardPackage = true;
        } else if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            isSdcardPackage = false;
        }
        return isSdcardPackage;
    }

    /**
     * Formats a file's length in the largest unit it strictly exceeds, with up to two decimals.
     * For example, 1,536 bytes is over 1024, so 1,536 / 1024 = 1.5 and the result is "1.5 KB". A
     * missing path gives "0 Bytes".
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
        return new DecimalFormat("###.##").format(appSizedou) + " " + tmpSizeSize;
    }

    /**
     * The entries come from R.array.movable_dialog_data; as in the phone list, each branch is
     * chosen by matching the entry text against fixed English literals.
     */
    private void AppFunctionDialog(final String appPackage, final String appName) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(appName);

        final String[] appsFunction = getResources().getStringArray(R.array.movable_dialog_data);

        dialog.setItems(appsFunction, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String title = Arrays.asList(appsFunction).get(which);
                if (title.equals("Move App")) {
                    // commit() writes synchronously, so both values are stored before
                    // MoveAppActivity starts. The app is not put in the Intent; the only per-app
                    // value stored on the way here is "AppIconPosition" from the tap.
                    SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    e.putString("MoveType", "Single");
                    e.putString("AppFrom", "SDcard");
                    e.commit();
                    Intent intent = new Intent(getContext(), MoveAppActivity.class);
                    startActivity(intent);
                } else if (title.equals("Open App")) {
                    // A null launch intent means the package has no launcher activity, and nothing
                    // is started.
                    Intent appStartIntent = getContext().getPackageManager().getLaunchIntentForPackage(appPackage);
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
                    // The share text is in Indonesian; the package name completes the store
                    // details URL so the link points at this app.
                    String shareBody = "Hai,\n\n" + "Saya menemukan aplikasi yang menarik " + appName + "\n\n" + "Klik pada URL berikut untuk mengunduhnya: " + "https://play.google.com/store/apps/details?id=" + appPackage + " \n\n- 2131689517 (disini)";
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, getContext().getResources().getString(R.string.share_app)));
                }
            }
        });
        dialog.create().show();
    }

    /**
     * The two branches change different properties: an empty list disables move-all, while a
     * non-empty list makes it visible. findItem returns null if the menu lacks an id.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
        super.onCreateOptionsMenu(menu, menuinflater);
        menu.findItem(R.id.action_more).setVisible(true);
        if (appListData.size() == 0) {
            menu.findItem(R.id.action_move_all).setEnabled(false);
        } else {
            menu.findItem(R.id.action_move_all).setVisible(true);
        }
    }

    /**
     * Label comparison ignores case; the reverse variant swaps the arguments, for example putting
     * "beta" before "Alpha".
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
     * Double.compare orders sizes totally, including NaN and -0.0, so the sort stays consistent.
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
     * Returns -1, 0 or 1 from direct comparisons so the oldest update sorts first; the reverse
     * class swaps operands to put the newest first.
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
     * Codes 0 to 5 select name, size or last-update order, each ascending then descending; any
     * other value leaves the list as it is. The sort is stable and reorders the static list in
     * place, which is also ReloadApp's list. The adapter is not notified here.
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
