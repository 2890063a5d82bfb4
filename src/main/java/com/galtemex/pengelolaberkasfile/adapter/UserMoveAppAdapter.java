/*
 * RecyclerView adapter that lists AppManagerData rows with a checkbox and collects the package
 * names of checked rows in selectedAppList. The list is synced from each row's isSelected flag
 * during binding and from checkbox clicks, and every change calls CheckValue to enable or disable
 * the static MoveAppActivity.btnMoveApp. Pressing that button either asks for the draw-over-apps
 * permission or opens the system app details page for the selected packages, starts the
 * StickyNoteView service and finishes the host. MoveAppActivity.btnMoveApp must be set before any
 * row binds, and context must be an Activity because it is cast for startActivityForResult and
 * finish.
 */
package com.galtemex.pengelolaberkasfile.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtemex.pengelolaberkasfile.MoveAppActivity;
import com.galtemex.pengelolaberkasfile.R;
import com.galtemex.pengelolaberkasfile.dialog.StickyNoteView;
import com.galtemex.pengelolaberkasfile.model.AppManagerData;

import java.util.ArrayList;

public class UserMoveAppAdapter extends RecyclerView.Adapter<UserMoveAppAdapter.MyViewHolder> {

    ArrayList <AppManagerData> userMoveAppList;
    Context context;
    /**
     * Package names of checked rows; additions are guarded by contains, so each name appears once.
     */
    ArrayList<String > selectedAppList;

    public UserMoveAppAdapter(Context context, ArrayList<AppManagerData> userMoveAppList) {
        this.userMoveAppList = userMoveAppList;
        this.context = context;
        selectedAppList = new ArrayList<String>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_move_app_activity, parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AppManagerData appManagerData = userMoveAppList.get(position);
        holder.txtAppName.setText(appManagerData.apkName);
        holder.imgAppIcon.setBackground(appManagerData.icons);
        holder.txtAppSize.setText(appManagerData.appSize);
        // isSelected equal to 1 means checked, and any other value counts as unchecked. Syncing
        // here lets rows bound already selected count toward the button before the user taps them.
        if(appManagerData.isSelected==1){
            holder.appCheck.setChecked(true);
            // The contains checks make rebinding idempotent: binding the same row twice adds or
            // removes its package only once, and CheckValue runs only when the list really
            // changed.
            if(!selectedAppList.contains(appManagerData.appPackageName)){
                selectedAppList.add(appManagerData.appPackageName);
                CheckValue();
            }
        }else{
            holder.appCheck.setChecked(false);
            if(selectedAppList.contains(appManagerData.appPackageName)){
                selectedAppList.remove(appManagerData.appPackageName);
                CheckValue();
            }
        }
        // A fresh listener on every bind ties the recycled checkbox to the item now shown, not the
        // one it held before.
        holder.appCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box. isSelected in the model follows it, so
                // rebinding this row keeps the user's choice.
                appManagerData.isSelected = ((CheckBox) v).isChecked() ? 1 : 0;
                if (((CheckBox) v).isChecked()) {
                    if(!selectedAppList.contains(appManagerData.appPackageName)){
                        selectedAppList.add(appManagerData.appPackageName);
                        CheckValue();
                    }
                }else{
                    if(selectedAppList.contains(appManagerData.appPackageName)){
                        selectedAppList.remove(appManagerData.appPackageName);
                        CheckValue();
                    }
                }
            }
        });
        // The shared static button gets a new listener on every bind, so the last bound row's
        // listener is the live one; every listener reads the same selectedAppList and context, so
        // which row set it makes no difference.
        MoveAppActivity.btnMoveApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without draw-over-apps permission, a dialog explains the need and sends the user
                // to the overlay settings page for this package.
                if(!Settings.canDrawOverlays(context)) {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.draw_over_apps_dialog);
                    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent goToSetting = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context.getPackageName()));
                            ((Activity) context).startActivityForResult(goToSetting, 0);
                            dialog.dismiss();
                        }
                    });
                    // A transparent window background lets the dialog layout's own shape show.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                }else{
                    // For each selected package the app details settings page is opened; if no
                    // activity handles that, the general manage applications screen opens instead.
                    for (int i=0;i<selectedAppList.size();i++){
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:"+selectedAppList.get(i)));
                            context.startActivity(intent);
                        } catch ( ActivityNotFoundException exc ) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            context.startActivity(intent);
                        }
                        // In each pass the StickyNoteView service is started and the hosting
                        // Activity is asked to finish.
                        Intent bubbles_service = new Intent(context, StickyNoteView.class);
                        context.startService(bubbles_service);
                        ((Activity)context).finish();
                    }
                }
            }
        });
    }

    /**
     * Example: when the first package is added the size goes from 0 to 1, so the button is enabled
     * with ic_app_move_active; removing the last one brings it back to disabled with
     * ic_app_move_default.
     */
    private void CheckValue() {
        if(selectedAppList.size()>0){
            MoveAppActivity.btnMoveApp.setEnabled(true);
            MoveAppActivity.btnMoveApp.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_app_move_active));
        }else{
            MoveAppActivity.btnMoveApp.setEnabled(false);
            MoveAppActivity.btnMoveApp.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_app_move_default));
        }
    }



    @Override
    public int getItemCount() {
        return userMoveAppList.size();
    }

    public class MyViewHolder  extends RecyclerView.ViewHolder {
        protected TextView txtAppName;
        protected ImageView imgAppIcon;
        protected TextView txtAppSize;
        protected CheckBox appCheck;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtAppName = (TextView) itemView.findViewById(R.id.txtAppName);
            imgAppIcon = (ImageView) itemView.findViewById(R.id.imgAppIcon);
            txtAppSize = (TextView) itemView.findViewById(R.id.txtAppSize);
            appCheck = (CheckBox) itemView.findViewById(R.id.appCheck);
        }
    }
}
