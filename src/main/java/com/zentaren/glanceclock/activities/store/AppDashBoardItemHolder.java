/*
 * Holds one row that shows an app's name and icon. bind stores the AppModel and fills the views,
 * and tapping the row asks Router to open that app's own screen.
 */
package com.zentaren.glanceclock.activities.store;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.activities.store.item.AppModel;
import com.squareup.picasso.Picasso;

public class AppDashBoardItemHolder extends RecyclerView.ViewHolder {

    View rootView;
    private TextView tvName;
    private ImageView iv;
    private View btSeeAll;
    private AppModel model;


    public AppDashBoardItemHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        tvName = rootView.findViewById(R.id.name_of_app);
        btSeeAll = rootView.findViewById(R.id.btSeeAll);
        iv = rootView.findViewById(R.id.ivAppIcon);
        Context context = itemView.getContext();
        // The listener reads model at tap time, so a recycled holder routes to the item it was
        // last bound to; a tap before bind would find model null.
        rootView.setOnClickListener(v -> new Router(context).startAppSpecificActivity(model.getId()));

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
        // A null URL leaves the ImageView as it was.
        if (imageUrl != null)
            Picasso.get().load(imageUrl).into(iv);
    }
}
