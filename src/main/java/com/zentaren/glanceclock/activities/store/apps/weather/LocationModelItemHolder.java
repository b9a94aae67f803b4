/*
 * Holds one search-result row, shows its location text and reports the row's id to a listener when
 * tapped. The click handler is set once in the constructor but reads the listener and model fields
 * at tap time. Each bind call therefore repoints a recycled row at its new item and callback.
 */
package com.zentaren.glanceclock.activities.store.apps.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.store.apps.weather.model.CitySearchModel;

public class LocationModelItemHolder extends RecyclerView.ViewHolder {

    View rootView;
    private ClickListener clickListener;
    private CitySearchModel model;
    private View btSeeAll;
    private ImageView iv;
    private TextView tvName;

    public LocationModelItemHolder(View v) {
        super(v);
        rootView = v;
        tvName = v.findViewById(R.id.tvLocationName);
        v.setOnClickListener(view ->  clickListener.onClick(model.getId()));
    }

    public void bind(CitySearchModel m, ClickListener clickListener) {
        this.clickListener = clickListener;
        this.model = m;
        setLocation(m.getLocation());
    }

    public void setLocation(String location) {
        tvName.setText(location);
    }

    public interface ClickListener {
        void onClick(String id);
    }
}
