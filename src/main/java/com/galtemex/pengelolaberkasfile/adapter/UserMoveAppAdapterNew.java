/*
 * Shows installed apps as checkable rows and turns the checked ones into a list of package names
 * that controls the activity's move button. Checked state lives in MoveAppActivity.movePosition, a
 * shared static list of row positions, while selectedAppList mirrors it as package names for this
 * adapter. Binding and clicks keep the two in step, and each real change calls CheckValue so the
 * button's enabled state and background follow the selection. When the overlay permission is
 * granted, pressing the button opens each selected app's settings page and starts StickyNoteView
 * as a service; without it, a dialog leads to the overlay permission screen.
 */
package com.galtemex.pengelolaberkasfile.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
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
import com.galtemex.pengelolaberkasfile.model.AppManagerDataNew;
import com.galtemex.pengelolaberkasfile.util.AppSize;
import com.galtemex.pengelolaberkasfile.util.ImageUtil;

import java.util.ArrayList;
import java.util.Collections;

public class UserMoveAppAdapterNew extends RecyclerView.Adapter<UserMoveAppAdapterNew.MyViewHolder>{

    /**
     * Rows to show, one per app; the adapter reads this list but never changes it.
     */
    ArrayList<AppManagerDataNew> userMoveAppList;
    Context context;

    /**
     * Package names of checked rows, each held at most once because every add is guarded by
     * contains; its size alone decides whether the move button is enabled.
     */
    ArrayList<String> selectedAppList;

    public UserMoveAppAdapterNew(final Context c, final ArrayList<AppManagerDataNew> userMoveAppList){
        this.userMoveAppList = userMoveAppList;
        this.context = c;
        this.selectedAppList = new ArrayList<>();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_move_app_activity, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final AppManagerDataNew appManagerDataNew = userMoveAppList.get(position);
        holder.txtAppName.setText(appManagerDataNew.apkName);
        holder.imgAppIcon.setImageBitmap(ImageUtil.convert(appManagerDataNew.appIcon));
        holder.txtAppSize.setText(AppSize.sizeString(appManagerDataNew.appSizedou));

        // Recycled views keep the previous row's check state, so each bind restores the check from
        // the shared movePosition list; selectedAppList is corrected only when it disagrees, so
        // CheckValue runs only on a real change.
        if (MoveAppActivity.movePosition.contains(position)) {
            holder.appCheck.setChecked(true);
            if(!selectedAppList.contains(appManagerDataNew.appPackageName)) {
                selectedAppList.add(appManagerDataNew.appPackageName);
                CheckValue();
            }
        } else {
            holder.appCheck.setChecked(false);
            if(selectedAppList.contains(appManagerDataNew.appPackageName)){
                selectedAppList.remove(appManagerDataNew.appPackageName);
                CheckValue();
            }
        }

        // Clicks update movePosition as well as selectedAppList, so a later rebind of this row
        // keeps the user's choice.
        holder.appCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // Every copy of this position is removed first, so after the click the list holds
                // it once if checked and not at all if unchecked.
                MoveAppActivity.movePosition.removeAll(Collections.singleton(position));
                if(checkBox.isChecked()){
                    MoveAppActivity.movePosition.add(position);
                    if(!selectedAppList.contains(appManagerDataNew.appPackageName)) {
                        selectedAppList.add(appManagerDataNew.appPackageName);
                        CheckValue();
                    }
                }else {
                    if(selectedAppList.contains(appManagerDataNew.appPackageName)) {
                        selectedAppList.remove(appManagerDataNew.appPackageName);
                        CheckValue();
                    }
                }
            }
        });

        // The listener is replaced on every bind, so the last bound row installs it, but every
        // version reads the same selectedAppList, so the outcome does not depend on which row
        // bound last.
        MoveAppActivity.btnMoveApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Settings.canDrawOverlays(context)){
                    for(int i = 0; i< selectedAppList.size(); i++) {
                        try {
                            // If no activity handles the details screen for this package, the
                            // general app list in Settings opens instead.
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.parse("package:" + selectedAppList.get(i)));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                            context.startActivity(intent);
                        }

                        context.startService(new Intent(context, StickyNoteView.class));
                        ((Activity)context).finish();
                    }
                } else {
                    //If the draw over permission is not available open the settings screen
                    //to grant the permission.
                    final Dialog drawOverDialog = new Dialog(context);
                    drawOverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    drawOverDialog.setContentView(R.layout.draw_over_apps_dialog);
                    Button btnOk = (Button) drawOverDialog.findViewById(R.id.btnOk);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system screen that grants this app the draw-over
                            // permission; the result returns to the hosting activity under request
                            // code 0.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context.getPackageName()));
                            ((Activity)context).startActivityForResult(intent, 0);
                            drawOverDialog.dismiss();
                        }
                    });
                    drawOverDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    drawOverDialog.show();
                }

            }
        });
    }

    /**
     * Example: checking the first app makes the size 1, which enables the button with the active
     * background; unchecking it drops the size to 0 and restores the disabled default look.
     */
    private void CheckValue() {
        if (selectedAppList.size() > 0){
            MoveAppActivity.btnMoveApp.setEnabled(true);
            MoveAppActivity.btnMoveApp.setBackground(context.getResources().getDrawable(R.drawable.ic_app_move_active));
        } else {
            MoveAppActivity.btnMoveApp.setEnabled(false);
            MoveAppActivity.btnMoveApp.setBackground(context.getResources().getDrawable(R.drawable.ic_app_move_default));
        }
    }

    @Override
    public int getItemCount() {
        return userMoveAppList.size();
    }

    /**
     * Holds one row's views, looked up once when the row is inflated so binding does not search
     * the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtAppName,txtAppSize;
        protected ImageView imgAppIcon;
        protected CheckBox appCheck;
        protected CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtAppName = itemView.findViewById(R.id.txtAppName);
            imgAppIcon = itemView.findViewById(R.id.imgAppIcon);
            txtAppSize = itemView.findViewById(R.id.txtAppSize);
            appCheck = itemView.findViewById(R.id.appCheck);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
