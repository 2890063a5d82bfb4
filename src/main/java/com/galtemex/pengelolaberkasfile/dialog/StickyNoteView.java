/*
 * Runs as a started service that, once created, inflates sticky_note_view and adds it as an
 * overlay window at the bottom centre of the screen. The note's close button calls stopSelf, and
 * onDestroy then removes the window, so the overlay lives exactly as long as the service. The view
 * is added once in onCreate and removed once in onDestroy.
 */
package com.galtemex.pengelolaberkasfile.dialog;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galtemex.pengelolaberkasfile.R;

/**
 * Shows the move note over the system app details screen, so the user knows what to tap there.
 * Closing the note removes it and stops the service.
 */
public class StickyNoteView extends Service {
    private WindowManager windowManager;
    private View noteView;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, never bound, so there is no binder to return.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        noteView = LayoutInflater.from(this).inflate(R.layout.sticky_note_view, null);
        // From Android O, an app's overlay windows must use TYPE_APPLICATION_OVERLAY; older
        // releases use TYPE_PHONE instead.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        windowManager.addView(noteView, params);
        noteView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this call the overlay would stay on screen after the service stops, because it
        // was added to the window manager and not to an activity.
        windowManager.removeView(noteView);
    }
}
