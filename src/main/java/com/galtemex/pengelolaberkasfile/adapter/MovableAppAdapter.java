/*
 * RecyclerView adapter that lists AppManagerDataNew entries as cards inflated from
 * custom_app_manager_activity. Each bound row shows the entry's apkName, its appIcon turned into a
 * bitmap by ImageUtil.convert, and appSizedou formatted by AppSize.sizeString. The adapter keeps
 * the list reference it is given, so callers that change that list must notify the adapter for the
 * rows to update.
 */
package com.galtemex.pengelolaberkasfile.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtemex.pengelolaberkasfile.R;
import com.galtemex.pengelolaberkasfile.model.AppManagerDataNew;
import com.galtemex.pengelolaberkasfile.util.AppSize;
import com.galtemex.pengelolaberkasfile.util.ImageUtil;

import java.util.ArrayList;

public class MovableAppAdapter extends RecyclerView.Adapter<MovableAppAdapter.MyViewHolder> {

    ArrayList <AppManagerDataNew> appStrucutreList;
    Context context;

    /**
     * Stores the caller's list itself, not a copy, so the caller and the adapter see the same
     * entries.
     */
    public MovableAppAdapter(Context context, ArrayList<AppManagerDataNew> appStrucutreList) {
        this.appStrucutreList = appStrucutreList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_app_manager_activity, parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // position indexes straight into the list, so it must stay within getItemCount for the
        // current contents.
        final AppManagerDataNew amdn = appStrucutreList.get(position);
        holder.txtAppName.setText(amdn.apkName);
        holder.imgAppIcon.setImageBitmap(ImageUtil.convert(amdn.appIcon));
        holder.txtAppSize.setText(AppSize.sizeString(amdn.appSizedou));
    }



    @Override
    public int getItemCount() {
        return appStrucutreList.size();
    }

    public class MyViewHolder  extends RecyclerView.ViewHolder {
        protected TextView txtAppName;
        protected ImageView imgAppIcon;
        protected TextView txtAppSize;
        public RelativeLayout selectedItems;
        protected CardView cardView;

        /**
         * All views are looked up once per holder, so binding only sets their content.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            txtAppName = (TextView) itemView.findViewById(R.id.txtAppName);
            imgAppIcon = (ImageView) itemView.findViewById(R.id.imgAppIcon);
            txtAppSize = (TextView) itemView.findViewById(R.id.txtAppSize);
            selectedItems = (RelativeLayout) itemView.findViewById(R.id.selectedItems);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
        }
    }
}
