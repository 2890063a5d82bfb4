/*
 * Builds the list of apps to move from the "MoveType", "AppFrom" and "AppIconPosition" values in
 * the default SharedPreferences, and shows that list in a three-column grid. A MoveType of
 * "Single" takes one entry at the stored icon position. "Selected" takes the entries whose indexes
 * are in AppManagerActivity.selectedpostions. Any other value takes the whole list. The source is
 * MovableAppFragment's or SDCardAppFragment's static list, depending on AppFrom. The static
 * movePosition holds indexes into moveAppList that are marked, and the select-all and unselect-all
 * menu items rewrite it. A one-time note is shown until the user confirms it with OK.
 */
package com.galtemex.pengelolaberkasfile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.galtemex.pengelolaberkasfile.adapter.UserMoveAppAdapterNew;
import com.galtemex.pengelolaberkasfile.fragment.MovableAppFragment;
import com.galtemex.pengelolaberkasfile.fragment.SDCardAppFragment;
import com.galtemex.pengelolaberkasfile.model.AppManagerData;
import com.galtemex.pengelolaberkasfile.model.AppManagerDataNew;
import com.galtemex.pengelolaberkasfile.util.PreferenceManagerCheck;

import java.util.ArrayList;

public class MoveAppActivity extends AppCompatActivity {
    /**
     * Holds indexes into moveAppList, not into the source fragment list, so entry k refers to the
     * k-th app shown here.
     */
    public static ArrayList<Integer> movePosition = new ArrayList();
    ArrayList<AppManagerDataNew> moveAppList = new ArrayList<>();
    ArrayList<AppManagerData> tempList = new ArrayList<>();
    SharedPreferences preferences;
    RecyclerView recyclerView;
    public static ImageView btnMoveApp;
    String moveType;
    private GridLayoutManager lLayout;
    int iconPosition;
    UserMoveAppAdapterNew adapter;
    private PreferenceManagerCheck prefManager;
    int newcount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_app_activity);
        initView();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // AppFrom "SDcard" means the apps currently sit on the SD card; every other value, empty
        // included, gets the SD-card title.
        if (preferences.getString("AppFrom", "").equalsIgnoreCase("SDcard")) {
            getSupportActionBar().setTitle("Move Internal");
        } else {
            getSupportActionBar().setTitle("Pindah KartuSD");
        }

        iconPosition = preferences.getInt("AppIconPosition", 0);
        moveType = preferences.getString("MoveType", "");

        prefManager = new PreferenceManagerCheck(this);
        // The note keeps appearing on each launch until OK is pressed. Dismissing it any other way
        // leaves the flag set.
        if (prefManager.isFirstNoteLaunch()) {
            launchAlert();
        }

        if (moveType.equals("Single")) {
            if (preferences.getString("AppFrom", "").equalsIgnoreCase("Moveable")) {
                MovableAppFragment.appListData.subList(iconPosition, iconPosition);
                // iconPosition must be a valid index into the chosen source list, or get throws
                // IndexOutOfBoundsException.
                AppManagerDataNew temMoveAppList = MovableAppFragment.appListData.get(iconPosition);
                // newcount is still 0 here, which is the index of the single entry in moveAppList.
                movePosition.add(newcount);
                moveAppList.add(temMoveAppList);
            } else if (preferences.getString("AppFrom", "").equalsIgnoreCase("SDcard")) {
                SDCardAppFragment.appListData.subList(iconPosition, iconPosition);
                AppManagerDataNew temMoveAppList = SDCardAppFragment.appListData.get(iconPosition);
                movePosition.add(newcount);
                moveAppList.add(temMoveAppList);
            }
            adapter = new UserMoveAppAdapterNew(MoveAppActivity.this, moveAppList);

        } else if (moveType.equals("Selected")) {
            if (preferences.getString("AppFrom", "").equalsIgnoreCase("Moveable")) {
                // newcount grows only when an index is selected, so the kept entries are
                // renumbered from 0. For example, selectedpostions {1, 4} over five apps gives
                // moveAppList [app1, app4] and adds 0 and 1 to movePosition.
                for (int i = 0; i < MovableAppFragment.appListData.size(); i++) {
                    AppManagerDataNew temMoveAppList = MovableAppFragment.appListData.get(i);
                    if (AppManagerActivity.selectedpostions.contains(i)) {
                        movePosition.add(newcount);
                        moveAppList.add(temMoveAppList);
                        newcount++;
                    }
                }
            } else if (preferences.getString("AppFrom", "").equalsIgnoreCase("SDcard")) {
                for (int i = 0; i < SDCardAppFragment.appListData.size(); i++) {
                    AppManagerDataNew temMoveAppList = SDCardAppFragment.appListData.get(i);
                    if (AppManagerActivity.selectedpostions.contains(i)) {
                        movePosition.add(newcount);
                        moveAppList.add(temMoveAppList);
                        newcount++;
                    }
                }
            }
            adapter = new UserMoveAppAdapterNew(MoveAppActivity.this, moveAppList);

        } else {
            if (preferences.getString("AppFrom", "").equalsIgnoreCase("Moveable")) {
                for (int i = 0; i < MovableAppFragment.appListData.size(); i++) {
                    AppManagerDataNew temMoveAppList = MovableAppFragment.appListData.get(i);
                    movePosition.add(newcount);
                    moveAppList.add(temMoveAppList);
                    newcount++;
                }
            } else if (preferences.getString("AppFrom", "").equalsIgnoreCase("SDcard")) {
                for (int i = 0; i < SDCardAppFragment.appListData.size(); i++) {
                    AppManagerDataNew temMoveAppList = SDCardAppFragment.appListData.get(i);
                    movePosition.add(newcount);
                    moveAppList.add(temMoveAppList);
                    newcount++;
                }
            }
            adapter = new UserMoveAppAdapterNew(MoveAppActivity.this, moveAppList);
        }
        adapter.notifyDataSetChanged();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MoveAppActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        lLayout = new GridLayoutManager(MoveAppActivity.this, 3);
        recyclerView.setHasFixedSize(true);
        // This replaces the LinearLayoutManager set above, so the list is laid out as a grid with
        // three columns.
        recyclerView.setLayoutManager(lLayout);
    }

    private void launchAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.subject)
                .setTitle(R.string.note)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefManager.setFirstTimeNoteLaunch(false);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        btnMoveApp = findViewById(R.id.btnMoveApp);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        // Sorting and both move actions are hidden here; only settings, storage, more and the two
        // selection items are offered.
        menu.findItem(R.id.action_setting).setVisible(true);
        menu.findItem(R.id.action_storage).setVisible(true);
        menu.findItem(R.id.action_more).setVisible(true);
        menu.findItem(R.id.action_sorting).setVisible(false);
        menu.findItem(R.id.action_select_all).setVisible(true);
        menu.findItem(R.id.action_unselect_all).setVisible(true);
        menu.findItem(R.id.action_move_all).setVisible(false);
        menu.findItem(R.id.action_move_selected).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_setting:
                Intent mIntent = new Intent(MoveAppActivity.this, SettingActivity.class);
                startActivity(mIntent);
                return true;
            case R.id.action_storage:
                Intent mIntent1 = new Intent(MoveAppActivity.this, StorageActivity.class);
                startActivity(mIntent1);

                return true;

            case R.id.action_select_all:
                // Marks every app: for three apps, movePosition becomes [0, 1, 2].
                // notifyDataSetChanged then redraws every row against the new marks.
                movePosition.clear();
                for (int i = 0; i < moveAppList.size(); i++) {
                    AppManagerDataNew temSelectedAppList = moveAppList.get(i);
                    movePosition.add(i);
                    moveAppList.set(i, temSelectedAppList);
                }
                adapter.notifyDataSetChanged();
                return true;
            case R.id.action_unselect_all:
                // Empties movePosition so no app stays marked, then redraws every row.
                movePosition.clear();
                for (int i = 0; i < moveAppList.size(); i++) {
                    AppManagerDataNew temSelectedAppList = moveAppList.get(i);
                    moveAppList.set(i, temSelectedAppList);
                }
                adapter.notifyDataSetChanged();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


}
