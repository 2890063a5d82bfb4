/*
 * Screen showing free and total space for internal and external storage, read through StorageUtils
 * when the activity is created. Internal sizes pass through readableFileSize for unit formatting,
 * while the external SD card values are shown as StorageUtils returns them. The toolbar menu keeps
 * only the settings entry, and the home arrow goes back.
 */
package com.galtemex.pengelolaberkasfile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtemex.pengelolaberkasfile.util.StorageUtils;

import java.text.DecimalFormat;

public class StorageActivity extends AppCompatActivity {
    TextView txtAvailableInternal, txtTotalInternal,txtInternal;
    ImageView imgInternal;
    TextView txtAvailableExternal, txtTotalExternal,txtExternal;
    ImageView imgExternal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        // initView must run first, since the setText calls below use the views it looks up.
        initView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_storage);
        long totalInternal  = StorageUtils.getTotalInternalMemorySize();
        txtAvailableInternal.setText("Free: "+readableFileSize(StorageUtils.getAvailableInternalMemorySize()));
        txtTotalInternal.setText("Total: "+readableFileSize(totalInternal));

        StorageUtils.getTotalExternalMemorySize();
        txtAvailableExternal.setText("Free: "+StorageUtils.getExternalSdCardAvailableSize());
        txtTotalExternal.setText("Total: "+StorageUtils.getExternalSdCardSize());

    }

    private void initView() {
        txtInternal             = (TextView) findViewById(R.id.txtInternal);
        txtAvailableInternal    = (TextView) findViewById(R.id.txtAvailableInternal);
        txtTotalInternal         = (TextView) findViewById(R.id.txtTotalInternal);
        imgInternal              = (ImageView) findViewById(R.id.imgInternal);

        txtExternal             = (TextView) findViewById(R.id.txtExternal);
        txtAvailableExternal    = (TextView) findViewById(R.id.txtAvailableExternal);
        txtTotalExternal         = (TextView) findViewById(R.id.txtTotalExternal);
        imgExternal              = (ImageView) findViewById(R.id.imgExternal);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        // action_menu is shared with other screens, so every entry but settings is hidden here.
        menu.findItem(R.id.action_setting).setVisible(true);
        menu.findItem(R.id.action_storage).setVisible(false);
        menu.findItem(R.id.action_more).setVisible(false);
        menu.findItem(R.id.action_sorting).setVisible(false);
        menu.findItem(R.id.action_select_all).setVisible(false);
        menu.findItem(R.id.action_unselect_all).setVisible(false);
        menu.findItem(R.id.action_move_all).setVisible(false);
        menu.findItem(R.id.action_move_selected).setVisible(false);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like Back, settings opens SettingActivity, and any other item goes to the
        // superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_setting:
                Intent iSetting = new Intent(StorageActivity
                        .this,SettingActivity.class);
                startActivity(iSetting);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method Untuk Convert ukuran file ke satuan mb & kb
     *
     */
    public static String readableFileSize(long size) {
        // Zero or negative sizes return the bare string "0", which also keeps Math.log10 away from
        // zero or negative input.
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // digitGroups is the power of 1024 to divide by, from the base-1024 logarithm truncated to
        // an int: for 1536, log10(1536)/log10(1024) is about 1.06, giving 1, so 1536/1024 = 1.5
        // and the result is "1.5 kB"; for 500 it is 0 and the result is "500 B".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        // The pattern prints up to two decimals, drops trailing zeros and groups thousands with
        // the default locale's separators.
        return new DecimalFormat("#,##0.##").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
