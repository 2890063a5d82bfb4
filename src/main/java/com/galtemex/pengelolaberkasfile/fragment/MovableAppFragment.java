/*
 * Lists the movable apps in a three-column grid backed by ReloadApp.movableAppListData, sorted by
 * the SortType preference, and shows their count as the first tab's badge. A tap either toggles a
 * row in the shared AppManagerActivity.selectedpostions selection, when a selection is under way,
 * or opens a dialog of actions for that app. A long press starts or extends the selection and
 * swaps which move items of AppManagerActivity.menu are enabled. The action dialog stores the
 * choice in default shared preferences before starting MoveAppActivity, or hands the package to
 * Settings, the launcher, the store listing, the uninstaller or a share chooser. The comparators
 * supply the six orders that SortingAction picks from.
 */
package com.galtemex.pengelolaberkasfile.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.galtemex.pengelolaberkasfile.adapter.MovableAppAdapter;
import com.galtemex.pengelolaberkasfile.model.AppManagerDataNew;
import com.galtemex.pengelolaberkasfile.util.RecyclerItemClickListener;
import com.galtemex.pengelolaberkasfile.util.RecyclerTouchListener;
import com.galtemex.pengelolaberkasfile.util.ReloadApp;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MovableAppFragment extends Fragment {

    /**
     * Static, and assigned the ReloadApp list itself rather than a copy, so sorting here also
     * reorders that shared list.
     */
    public static ArrayList<AppManagerDataNew> appListData = new ArrayList<>();
    public MovableAppAdapter adapter;
    RecyclerView recyclerView;
    RelativeLayout layNotFound;
    TextView txtNoData;
    String appName,appPackage;
    List appPackageList;
    private GridLayoutManager lLayout;
    AppManagerDataNew appManager;
    Bitmap bitmap;
    ImageView img;
    SharedPreferences preferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        View v = inflater.inflate(R.layout.app_manager_fragment, container, false);

        setHasOptionsMenu(true);
        appListData = ReloadApp.movableAppListData;

        initView(v);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A non-empty selection means multi-select mode, so a tap toggles the row's
                // selection instead of opening the dialog; the view with id selectedItems marks a
                // selected row.
                if (AppManagerActivity.selectedpostions.size() > 0){
                    appManager = appListData.get(position);
                    RelativeLayout multiSelect = (RelativeLayout) view.findViewById(R.id.selectedItems);
                    if (AppManagerActivity.selectedpostions.contains(position)) {
                        multiSelect.setVisibility(View.GONE);
                        // Integer.valueOf makes this remove the element equal to position; remove
                        // with a plain int would remove by index instead.
                        AppManagerActivity.selectedpostions.remove(Integer.valueOf(position));
                        // When the last selected row is cleared, the menu returns to its normal
                        // state, with move all enabled and move selected disabled.
                        if (AppManagerActivity.selectedpostions.size() == 0){
                            AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(true);
                            AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(false);
                        }
                        appListData.set(position, appManager);
                    } else {
                        multiSelect.setVisibility(View.VISIBLE);
                        AppManagerActivity.selectedpostions.add(position);
                        appListData.set(position, appManager);
                    }
                } else {
                    // Open function dialog in alert dialog.
                    SharedPreferences.Editor editor = preferences.edit();
                    // The tapped position is saved under AppIconPosition with commit, which writes
                    // synchronously, so it is stored before any dialog action runs.
                    editor.putInt("AppIconPosition",position);
                    editor.commit();
                    appName = appListData.get(position).apkName;
                    appPackage = appListData.get(position).appPackageName;
                    AppFunctionDialog(appPackage,appName);
                }
            }
        }));

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
                // A long press always selects, even when nothing is selected yet, which is how
                // multi-select mode starts; the move menu items then switch to acting on the
                // selection.
                appManager = appListData.get(position);
                RelativeLayout multiSelect = (RelativeLayout) view.findViewById(R.id.selectedItems);
                multiSelect.setVisibility(View.VISIBLE);
                AppManagerActivity.selectedpostions.add(position);
                appListData.set(position, appManager);
                AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(false);
                AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(true);
            }
        }));

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        appPackageList = getContext().getPackageManager().queryIntentActivities(i, 0);

        // With no movable apps the badge shows 0 and the empty-state layout replaces the list; no
        // adapter is attached in that case.
        if (appListData.size() == 0){
            AppManagerActivity.tabLayout.setBadgeText(0, String.valueOf(appListData.size()));
            layNotFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // Sorting runs before the adapter is built, so the first layout already shows the
            // stored order.
            SortingAction();
            AppManagerActivity.tabLayout.setBadgeText(0, String.valueOf(appListData.size()));
            adapter = new MovableAppAdapter(getContext(), appListData);
            adapter.notifyDataSetChanged();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // This three-column grid manager replaces the linear one set just above, so the grid
            // is the layout in effect.
            this.lLayout = new GridLayoutManager(getContext(), 3);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(lLayout);
        }

        return v;
    }

    private void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        layNotFound = (RelativeLayout) v.findViewById(R.id.layNotFound);
        img = (ImageView) v.findViewById(R.id.img);
        txtNoData = (TextView) v.findViewById(R.id.txtNoData);
    }

    /**
     * A package whose install location is auto counts as system only if FLAG_SYSTEM is set; any
     * other install location counts as system whatever its flags.
     */
    private boolean isSystemPackage(PackageInfo packageInfo) {
        if(packageInfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO) {
            return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }else {
            return true;
        }
    }

    /**
     * Scales the file length to the largest unit it strictly exceeds: 1572864 bytes is above
     * 1048576, giving 1.5 MB, while exactly 1024 bytes stays 1024 Bytes. A missing file yields 0
     * Bytes.
     */
    public String calculateSize(String appSource) {
        File f = new File(appSource);
        double size = 0;
        String strUnits = "Bytes";

        if (f.exists()) {
            size = f.length();
            if (size > 1073741824) {
                size = size / 1073741824;
                strUnits = "GB";
            } else if (size > 1048576) {
                size = size / 1048576;
                strUnits = "MB";
            } else if (size > 1024) {
                size = size / 1024;
                strUnits = "KB";
            }
        }

        // The pattern keeps at most two decimals and drops trailing zeros, so 2.0 prints as 2 and
        // 1.456 as 1.46.
        NumberFormat format = new DecimalFormat("###.##");
        String appSize = format.format(size) + " " + strUnits;
        return appSize;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        // Makes the more, move all and move selected items visible whenever this fragment adds to
        // the options menu.
        menu.findItem(R.id.action_more).setVisible(true);
        menu.findItem(R.id.action_move_all).setVisible(true);
        menu.findItem(R.id.action_move_selected).setVisible(true);
    }

    /**
     * Orders by app name ignoring case, A to Z; the reverse comparator below swaps the operands to
     * give Z to A.
     */
    class appNameComparator implements Comparator<AppManagerDataNew>{
        @Override
        public int compare(AppManagerDataNew lhs, AppManagerDataNew rhs) {
            return lhs.apkName.compareToIgnoreCase(rhs.apkName);
        }
    }

    class appNameReverseComparator implements Comparator<AppManagerDataNew>{
        @Override
        public int compare(AppManagerDataNew lhs, AppManagerDataNew rhs) {
            return rhs.apkName.compareToIgnoreCase(lhs.apkName);
        }
    }

    /**
     * Orders by the numeric size field with Double.compare, smallest first; the reverse comparator
     * below puts the largest first.
     */
    class appSizeComparator implements Comparator<AppManagerDataNew>{
        @Override
        public int compare(AppManagerDataNew lhs, AppManagerDataNew rhs) {
            return Double.compare(lhs.appSizedou, rhs.appSizedou);
        }
    }

    class appSizeReverseComparator implements Comparator<AppManagerDataNew>{
        @Override
        public int compare(AppManagerDataNew lhs, AppManagerDataNew rhs) {
            return Double.compare(rhs.appSizedou, lhs.appSizedou);
        }
    }

    /**
     * Orders by lastUpdateApp, smallest value first, returning -1, 0 or 1 explicitly; the reverse
     * comparator below swaps the sides to put the largest first.
     */
    class appLastUpdateComparator implements Comparator<AppManagerDataNew>{
        @Override
        public int compare(AppManagerDataNew lhs, AppManagerDataNew rhs) {
            return (lhs.lastUpdateApp < rhs.lastUpdateApp ) ? -1: (lhs.lastUpdateApp == rhs.lastUpdateApp ) ? 0 : 1;
        }
    }

    class appLastUpdateReverseComparator implements Comparator<AppManagerDataNew>{
        @Override
        public int compare(AppManagerDataNew lhs, AppManagerDataNew rhs) {
            return (rhs.lastUpdateApp < lhs.lastUpdateApp ) ? -1: (rhs.lastUpdateApp == lhs.lastUpdateApp ) ? 0 : 1;
        }
    }

    private void AppFunctionDialog(final String appPackage, final String appName){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(appName);
        // Each action is matched by the text of the chosen label, not by its index, so a branch
        // runs only when the array holds that exact label.
        final String[] appsFunction = getResources().getStringArray(R.array.movable_dialog_data);
        builder.setItems(appsFunction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedText = Arrays.asList(appsFunction).get(which);
                if (selectedText.equals("Move App")){
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor editor = sp.edit();
                    // Marks a single-app move started from the movable list, written with commit
                    // so the values are stored before MoveAppActivity starts.
                    editor.putString("MoveType","Single");
                    editor.putString("AppFrom","Moveable");
                    editor.commit();
                    Intent newIntent = new Intent(getContext(), MoveAppActivity.class);
                    startActivity(newIntent);
                } else if (selectedText.equals("Open App")){
                    Intent LaunchIntent = getContext().getPackageManager().getLaunchIntentForPackage(appPackage);
                    // A package with no launcher activity yields null, and then nothing happens.
                    if (LaunchIntent != null) {
                        startActivity(LaunchIntent);
                    }
                } else if (selectedText.equals("Info App")){
                    try {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + appPackage));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                        startActivity(intent);
                    }
                } else if (selectedText.equals("View on Play Store")){
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                    startActivity(intent);
                } else if (selectedText.equals("Uninstall App")){
                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                    intent.setData(Uri.parse("package:" + appPackage));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (selectedText.equals("Recommended to Friends")){
                    // The message embeds the app name and a store link built from the package
                    // name.
                    String body = "Hi,\n\nI found an interesting app " + appName + "\n\nClick on the following URL to Download it from Google Store: "+"https://play.google.com/store/apps/details?id="+appPackage+" \n\n- 2131689517 (here.)";

                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                    // The chooser lets the user pick the sharing app each time and is titled with
                    // the share_app string.
                    startActivity(Intent.createChooser(intent, getContext().getResources().getString(R.string.share_app)));
                }
            }
        });
        builder.create().show();
    }

    public void SortingAction() {
        // A missing preference defaults to 0, name order A to Z; a value outside 0 to 5 matches no
        // case and leaves the list in its current order.
        int SortType = preferences.getInt("SortType", 0);
        switch (SortType){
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
        }
    }
}
