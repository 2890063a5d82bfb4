/*
 * Builds the settings screen on top of the default shared preferences and PreferenceManagerCheck.
 * A spinner is filled from the app_sort_data array, and its position is stored as the int
 * SortType. A check box mirrors isFirstNoteLaunch and writes each change back through
 * setFirstTimeNoteLaunch. Both listeners write as soon as the widget changes, so there is no
 * separate save step, and the toolbar's up arrow simply goes back.
 */
package com.galtemex.pengelolaberkasfile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.galtemex.pengelolaberkasfile.util.PreferenceManagerCheck;

/**
 * Edits the settings the app keeps: the sort order (SortType, read by the three tabs) and whether
 * MoveAppActivity shows its note again.
 */
public class SettingActivity extends AppCompatActivity {
    SharedPreferences preferences;
    PreferenceManagerCheck prefManager;
    Spinner spinnerSort;
    CheckBox checkNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.action_setting);
        // Both the spinner listener and the initial selection below read this field, so it has to
        // be assigned before the widgets are set up.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefManager = new PreferenceManagerCheck(this);

        spinnerSort = (Spinner) findViewById(R.id.spinnerSort);
        spinnerSort.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.app_sort_data)));
        // The stored int is used directly as a list position, so the order of app_sort_data
        // entries decides what each SortType value means, and a stored value must stay below the
        // array's length. With nothing stored, 0 selects the first entry.
        spinnerSort.setSelection(preferences.getInt("SortType", 0));
        spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // commit() writes synchronously, so the new SortType is already stored when this
                // returns.
                preferences.edit().putInt("SortType", position).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        checkNote = (CheckBox) findViewById(R.id.checkNote);
        // The box starts out showing the current flag, so leaving the screen without touching it
        // changes nothing.
        checkNote.setChecked(prefManager.isFirstNoteLaunch());
        checkNote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefManager.setFirstTimeNoteLaunch(isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is the up arrow enabled in onCreate; it behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
