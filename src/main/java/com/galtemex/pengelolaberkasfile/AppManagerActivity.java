/*
 * Shows the device's apps in three tabs (movable, on SD card, phone-only) inside a ViewPager, with
 * each tab's badge set to the size of the matching static list in ReloadApp. The move actions in
 * the options menu write "MoveType" and "AppFrom" into the default SharedPreferences and then open
 * MoveAppActivity, which reads them back. The static menu, tabLayout and selectedpostions are
 * shared with code outside the activity. While the activity is resumed, a broadcast receiver runs
 * AppManagerTask, which rebuilds the ReloadApp lists off the UI thread, copies them into the
 * fragments' lists and refreshes the badges and the visible tab. Sorting stores "SortType" and
 * asks the visible fragment to re-sort; a banner and an interstitial ad are loaded, and two back
 * presses within two seconds leave.
 */
package com.galtemex.pengelolaberkasfile;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galtemex.pengelolaberkasfile.fragment.MovableAppFragment;
import com.galtemex.pengelolaberkasfile.fragment.PhoneOnlyAppFragment;
import com.galtemex.pengelolaberkasfile.fragment.SDCardAppFragment;
import com.galtemex.pengelolaberkasfile.receivers.AppInUnReceiver;
import com.galtemex.pengelolaberkasfile.tabbadgeview.BadgedTabLayout;
import com.galtemex.pengelolaberkasfile.util.ReloadApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends AppCompatActivity {
    /**
     * Set in onCreateOptionsMenu; the tab listener reads it to toggle the move items, so it must
     * be set before a tab is selected or reselected.
     */
    public static Menu menu;
    public static BadgedTabLayout tabLayout;
    /**
     * Positions selected in the current tab's list, emptied whenever a tab is selected or
     * reselected; MoveAppActivity reads it when MoveType is "Selected".
     */
    public static ArrayList<Integer> selectedpostions = new ArrayList();
    TabLayout.Tab tab;
    Intent intent;
    List appPackageList;
    SharedPreferences preferences;
    AlertDialog dialog;
    ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private AppInUnReceiver myReceiver = null;
    /**
     * Keeps registerReceiver and unregisterReceiver paired across onResume and onPause, so the
     * receiver is never registered twice or unregistered while not registered.
     */
    Boolean myReceiverIsRegistered = false;
    private BroadcastReceiver mReceiver;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_manager_view_activity);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Set an AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Requests a fresh interstitial once one closes, so a later back-press exit can
                // find one already loaded.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });

        // initView must run before setupViewPager and the tab listener below, because it assigns
        // the static tabLayout they both use.
        initView();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        if (!isAccessGranted()) {
            ShowUsageAlert();
        }


        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        appPackageList = AppManagerActivity.this.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
        setupViewPager(viewPager);
        // Selecting or reselecting a tab drops the old selection, enables "move all", disables
        // "move selected" until something is picked again, and re-sorts the newly shown page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedpostions.clear();
                Menu nav_Menu = AppManagerActivity.menu;
                nav_Menu.findItem(R.id.action_move_all).setEnabled(true);
                nav_Menu.findItem(R.id.action_move_selected).setEnabled(false);
                SortSelectedType(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectedpostions.clear();
                Menu nav_Menu = AppManagerActivity.menu;
                nav_Menu.findItem(R.id.action_move_all).setEnabled(true);
                nav_Menu.findItem(R.id.action_move_selected).setEnabled(false);
                SortSelectedType(tab.getPosition());
            }
        });
    }

    private void ShowUsageAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Izin Penggunaan Aplikasi!");
        alert.setCancelable(true);
        alert.setMessage(getResources().getString(R.string.app_usage_des));
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Opens the system screen where the user can grant usage-stats access; the result
                // is not checked again here.
                Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
            }
        });
        alert.setNegativeButton("Batal", null);
        alert.show();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With three pages and a limit of 3, every tab's fragment stays alive while the others are
        // shown.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (BadgedTabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBadgeText(tabLayout.getSelectedTabPosition(), null);
    }


    /**
     * Tab order comes from the order of addFragment calls: 0 movable, 1 SD card, 2 phone-only.
     * That order must match the badge indices here, the switch cases in SortSelectedType and
     * RefreshFragment, and the position checks in onOptionsItemSelected.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MovableAppFragment(), "Pindah");
        adapter.addFragment(new SDCardAppFragment(), "Kartu SD");
        adapter.addFragment(new PhoneOnlyAppFragment(), "Telepon");
        viewPager.setAdapter(adapter);
        tabLayout.setBadgeText(0, String.valueOf(ReloadApp.movableAppListData.size()));
        tabLayout.setBadgeText(1, String.valueOf(ReloadApp.sdCardAppListData.size()));
        tabLayout.setBadgeText(2, String.valueOf(ReloadApp.phoneOnlyAppListData.size()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        menu.findItem(R.id.action_more).setVisible(true);
        menu.findItem(R.id.action_sorting).setVisible(true);
        menu.findItem(R.id.action_setting).setVisible(true);
        menu.findItem(R.id.action_storage).setVisible(true);
        menu.findItem(R.id.action_select_all).setVisible(false);
        menu.findItem(R.id.action_move_selected).setEnabled(false);
        menu.findItem(R.id.action_unselect_all).setVisible(false);
        // Kept statically so the tab listener can reach the move items outside this callback.
        AppManagerActivity.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The current tab decides which list MoveAppActivity draws from.
        int position = viewPager.getCurrentItem();
        switch (item.getItemId()) {
            case R.id.action_move_all:
                SharedPreferences.Editor appMoveEditor = preferences.edit();
                // "Multi" makes MoveAppActivity take the whole source list, and makes onResume
                // clear the selection when the user comes back.
                appMoveEditor.putString("MoveType", "Multi");
                if (position == 0) {
                    appMoveEditor.putString("AppFrom", "Moveable");
                }
                if (position == 1) {
                    appMoveEditor.putString("AppFrom", "SDcard");
                }
                // commit writes synchronously, so the values are stored before MoveAppActivity
                // reads them in its onCreate.
                appMoveEditor.commit();
                Intent intent = new Intent(AppManagerActivity.this, MoveAppActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_move_selected:
                SharedPreferences.Editor appMovePEditor = preferences.edit();
                // "Selected" makes MoveAppActivity keep only the entries whose indexes are in
                // selectedpostions.
                appMovePEditor.putString("MoveType", "Selected");
                if (position == 0) {
                    appMovePEditor.putString("AppFrom", "Moveable");
                }
                if (position == 1) {
                    appMovePEditor.putString("AppFrom", "SDcard");
                }
                appMovePEditor.commit();
                Intent intent1 = new Intent(AppManagerActivity.this, MoveAppActivity.class);
                startActivity(intent1);
                return true;
            case R.id.action_setting:
                Intent mIntent = new Intent(AppManagerActivity.this, SettingActivity.class);
                startActivity(mIntent);
                return true;
            case R.id.action_storage:
                Intent mIntent1 = new Intent(AppManagerActivity.this, StorageActivity.class);
                startActivity(mIntent1);

                return true;
            case R.id.action_sorting:
                SortDialog();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void SortDialog() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String[] listofsort = getResources().getStringArray(R.array.app_sort_data);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sort by");
        // Pre-checks the option stored under "SortType", which defaults to index 0.
        builder.setSingleChoiceItems(listofsort, preferences.getInt("SortType", 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int position) {
                SharedPreferences.Editor mSharedPreferenceEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                // The clicked option's index is stored as the new SortType; the fragments'
                // SortingAction presumably reads it, and the visible tab is re-sorted straight
                // away.
                mSharedPreferenceEditor.putInt("SortType", position);
                mSharedPreferenceEditor.commit();
                // dialog refers to the instance created below; the click can only happen after it
                // has been shown, so it is set by then.
                dialog.dismiss();
                int position1 = viewPager.getCurrentItem();
                SortSelectedType(position1);
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Re-sorts the page at selectedType only if it is currently visible and its list is non-empty,
     * then redraws it. Off-screen or empty pages are skipped.
     */
    public void SortSelectedType(int selectedType) {
        Fragment page = adapter.getItem(selectedType);
        // Before the pager has attached its fragments, isVisible is false, so a call made that
        // early does nothing.
        if (page != null && page.isVisible()) {
            switch (selectedType) {
                case 0:
                    if (MovableAppFragment.appListData.size() > 0) {
                        MovableAppFragment mMovableAppFragment = (MovableAppFragment) page;
                        mMovableAppFragment.SortingAction();
                        mMovableAppFragment.adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    if (SDCardAppFragment.appListData.size() > 0) {
                        SDCardAppFragment mSDCardAppFragment = (SDCardAppFragment) page;
                        mSDCardAppFragment.SortingAction();
                        mSDCardAppFragment.adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    PhoneOnlyAppFragment mPhoneOnlyAppFragment = (PhoneOnlyAppFragment) page;
                    if (mPhoneOnlyAppFragment.appListData.size() > 0) {
                        mPhoneOnlyAppFragment.SortingAction();
                        mPhoneOnlyAppFragment.adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the selection when the last move was of type "Multi"; after "Selected" the
        // selection is kept.
        if (preferences.getString("MoveType", "").equalsIgnoreCase("Multi")) {
            selectedpostions.clear();
        }
        if (!myReceiverIsRegistered) {
            // The filter's action comes from a string resource, so only broadcasts with that
            // action trigger a reload.
            IntentFilter intentFilter = new IntentFilter(getResources().getString(R.string.receiver_package));
            myReceiver = new AppInUnReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each broadcast starts a new AppManagerTask, so several broadcasts can cause
                    // several reloads in a row.
                    new AppManagerActivity.AppManagerTask().execute();
                }
            };

            registerReceiver(myReceiver, intentFilter);
            myReceiverIsRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myReceiverIsRegistered) {
            // Unregistering here means reloads only happen while the activity is in the
            // foreground; changes made meanwhile are picked up at the next broadcast.
            unregisterReceiver(myReceiver);
            myReceiverIsRegistered = false;
        }
    }

    /**
     * Redraws the tab at position from its current list without re-sorting, and only if that page
     * is visible and its list is non-empty.
     */
    public void RefreshFragment(int position) {
        try {
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            Fragment page = adapter.getItem(position);
            if (page != null && page.isVisible()) {
                switch (position) {
                    case 0:
                        MovableAppFragment mMovableAppFragment = (MovableAppFragment) page;
                        if (MovableAppFragment.appListData.size() > 0) {
                            mMovableAppFragment.adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        SDCardAppFragment mSDCardAppFragment = (SDCardAppFragment) page;
                        if (SDCardAppFragment.appListData.size() > 0) {
                            mSDCardAppFragment.adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        PhoneOnlyAppFragment mPhoneOnlyAppFragment = (PhoneOnlyAppFragment) page;
                        if (mPhoneOnlyAppFragment.appListData.size() > 0) {
                            mPhoneOnlyAppFragment.adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }

    // Usage access is only checked above KitKat; older versions count as granted
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // 0 is AppOpsManager.MODE_ALLOWED, so when the check below is skipped the method
            // returns true.
            int mode = 0;
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {

                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {

            // Not finding this app's own package is treated as access not granted, so the usage
            // alert is shown.
            return false;
        }

    }

    @Override
    public void onBackPressed() {

        // back_pressed starts at 0, so the first press always lands in the else branch. For
        // example, a first press at t=10000 stores 10000; a second press at 11500 passes because
        // 12000 > 11500 and exits, while one at 12500 shows the toast again and restarts the
        // window.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            // The interstitial is shown only if it is already loaded; the activity finishes either
            // way.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {

                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            super.onBackPressed();
            finish();
        } else {

            Toast.makeText(getBaseContext(), "Tekan KEMBALI lagi untuk keluar", Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }

    }

    /**
     * Static, so the two-second window survives a new instance of this activity.
     */
    private static long back_pressed;

    /**
     * Reloads the app lists in the background and pushes them into the three tabs on the UI
     * thread.
     */
    public class AppManagerTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                ReloadApp mReloadApp = new ReloadApp();
                mReloadApp.reloadData(AppManagerActivity.this);
            } catch (Exception e) {
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            // clear plus addAll refills each existing list object instead of replacing it, so
            // every holder of a reference to it sees the new contents.
            MovableAppFragment.appListData.clear();
            MovableAppFragment.appListData.addAll(ReloadApp.movableAppListData);
            tabLayout.setBadgeText(0, String.valueOf(ReloadApp.movableAppListData.size()));
            SDCardAppFragment.appListData.clear();
            SDCardAppFragment.appListData.addAll(ReloadApp.sdCardAppListData);
            tabLayout.setBadgeText(1, String.valueOf(ReloadApp.sdCardAppListData.size()));
            // getItem(2) returns the fragment the pager actually holds, because instantiateItem
            // writes shown fragments back into the list.
            PhoneOnlyAppFragment page3 = (PhoneOnlyAppFragment) adapter.getItem(2);
            page3.appListData.clear();
            page3.appListData.addAll(ReloadApp.phoneOnlyAppListData);
            tabLayout.setBadgeText(2, String.valueOf(ReloadApp.phoneOnlyAppListData.size()));
            int currentPosition = viewPager.getCurrentItem();
            // Only the visible tab is redrawn here; the other tabs get their new data when they
            // are shown and re-sorted.
            RefreshFragment(currentPosition);


            super.onPostExecute(result);
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * mFragmentList and mFragmentTitleList are parallel lists: index i holds the page and the
         * tab title for position i.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        /**
         * After the activity is recreated the pager shows the restored fragments, not the ones
         * added here, so each shown fragment takes its place in the list.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
