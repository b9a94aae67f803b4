/*
 * Compound view that shows either a searching ring or a battery ring with a percentage label.
 * setFindDevice switches between the two rings. setBatteryLevel forces the battery ring visible,
 * colours it by level and fills in its progress and text.
 */
package com.zentaren.glanceclock.activities.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaren.glanceclock.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class GlStateView extends LinearLayout {
    private CircularProgressBar vCircleProgresSearch;
    private CircularProgressBar circularProgressBar;
    private TextView tvBattaryLevel;
    private final Context context;

    public GlStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Inflates view_gl_state into this layout, so the three children exist before any setter is
     * called.
     */
    private void init() {
        View v = inflate(getContext(), R.layout.view_gl_state, this);
        vCircleProgresSearch = v.findViewById(R.id.vCircleProgresSearch);
        circularProgressBar = v.findViewById(R.id.vCircleProgres);
        tvBattaryLevel = v.findViewById(R.id.tvBattaryLevel);
    }

    public void setFindDevice(boolean findDevice) {
        if (findDevice) {
            vCircleProgresSearch.setVisibility(VISIBLE);
            circularProgressBar.setVisibility(INVISIBLE);
        } else {
            vCircleProgresSearch.setVisibility(INVISIBLE);
            circularProgressBar.setVisibility(VISIBLE);
        }
    }

    public void setBatteryLevel(int level) {
        circularProgressBar.setVisibility(VISIBLE);
        vCircleProgresSearch.setVisibility(INVISIBLE);
        Log.i("Log","level="+level);
        // Thresholds: 60 and up is green, 40 to 59 is yellow, and below 40 is red; for example, 45
        // gives yellow and the label "45%".
        if (level >= 60) {
            circularProgressBar.setColor(context.getResources().getColor(R.color.color_green));
        } else {
            if (level >= 40) {
                circularProgressBar.setColor(context.getResources().getColor(R.color.color_yellow));
            } else {
                circularProgressBar.setColor(context.getResources().getColor(R.color.color_red));
            }
        }
        String batteryLevel = level + "%";
        // The level is passed unchanged both as the ring's progress value and into the label text.
        circularProgressBar.setProgress(level);
        tvBattaryLevel.setText(batteryLevel);
    }
}
