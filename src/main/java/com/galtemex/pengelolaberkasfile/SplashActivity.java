/*
 * Splash screen that resets the AppChanged preference and runs ReloadApp.reloadData on the main
 * thread. After a three-second pause on a worker thread it opens AppManagerActivity and closes
 * itself.
 */
package com.galtemex.pengelolaberkasfile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.galtemex.pengelolaberkasfile.connection.ConnectionDetector;
import com.galtemex.pengelolaberkasfile.util.ReloadApp;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences preferences;
    ConnectionDetector cd;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        cd  = new ConnectionDetector(this);
        preferences=PreferenceManager.getDefaultSharedPreferences(this);
        // commit() writes synchronously, so the reset value is stored before reloadData runs
        // below.
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("AppChanged","");
        editor.commit();
        Thread splashThread=new Thread(){
            public void run() {
                try {
                    // After 3000 ms the splash is finished, so Back from AppManagerActivity does
                    // not return here; an interrupt skips navigation and only prints the trace.
                    sleep(3000);
                    Intent iNext=new Intent(getApplicationContext(),AppManagerActivity.class);
                    startActivity(iNext);
                    finish();
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            };
        };
        ReloadApp reloadApp=new ReloadApp();
        reloadApp.reloadData(SplashActivity.this);
        splashThread.start();
    }
}
