/*
 * Row holder that shows an app's name and icon and, on tap, picks its destination from the
 * Activity hosting the list. Store and category lists open the app page, MyAppsActivity opens the
 * app's own screen, and any other host does nothing. bind must run before a tap, since the click
 * handler reads the stored model.
 */
package com.zentaren.glanceclock.activities.store;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.activities.dashboard.MyAppsActivity;
import com.zentaren.glanceclock.activities.store.item.AppModel;
import com.squareup.picasso.Picasso;

public class AppModelItemHolder extends RecyclerView.ViewHolder {

    private AppModel model;
    View rootView;
    private TextView tvName;
    private ImageView iv;
    private View btSeeAll;


    public AppModelItemHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        tvName = rootView.findViewById(R.id.name_of_app);
        iv = rootView.findViewById(R.id.ivAppIcon);
        Context context = itemView.getContext();
        BluetoothAdapter.getDefaultAdapter();
        rootView.setOnClickListener(v -> {
            // For example, inside CategoryAppOverviewActivity a tap calls startAppPageActivity
            // with the id of the bound app.
            if (context instanceof AppStoreActivity ||
                    context instanceof CategoryAppOverviewActivity)
                new Router().startAppPageActivity(model.getId());
            else if (context instanceof MyAppsActivity) {
                new Router().startAppSpecificActivity(model.getId());
            }
        });

    }

    public void bind(AppModel pModel) {
        this.model = pModel;
        setName(pModel.getName());
        setImage(pModel.getLogUrl());
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setImage(String imageUrl) {
        // With a null URL Picasso is not called and the icon is left unchanged.
        if (imageUrl != null)
            Picasso.get().load(imageUrl).into(iv);
    }
}
