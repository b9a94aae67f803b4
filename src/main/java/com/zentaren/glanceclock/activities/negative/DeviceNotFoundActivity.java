/*
 * Shows a device-not-found screen with three tip buttons and a try-again button that simply goes
 * back to the previous screen. Each tip button opens a dialog that pairs one tip text with one
 * illustration. The three arrays are parallel: index i of buttons, tips and drawables belong
 * together. initButtons must run before initListeners, because listeners are attached to the
 * stored buttons.
 */
package com.zentaren.glanceclock.activities.negative;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaren.glanceclock.CustomGlanceActivity;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;

public class DeviceNotFoundActivity extends CustomGlanceActivity {
    private String[] tips;
    private ImageButton[] buttons;
    private int[] drawables;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_not_found);
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(),
                "Message: Error. Device not found. "));

        initDrawables();
        initTips();
        initButtons();
        initListeners();

        Button tryAgainButton = findViewById(R.id.try_again_button);
        tryAgainButton.setOnClickListener(v -> onBackPressed());
    }

    private void initButtons() {
        buttons = new ImageButton[3];
        buttons[0] = findViewById(R.id.info_button1);
        buttons[1] = findViewById(R.id.info_button2);
        buttons[2] = findViewById(R.id.info_button3);
    }

    private void initDrawables() {
        drawables = new int[3];
        drawables[0] = R.drawable.clock_outline_big;
        drawables[1] = R.drawable.low_battery_tooltip_illustration;
        drawables[2] = R.drawable.pairing_mode_tooltip_illustration;
    }

    private void initTips() {
        tips = new String[3];
        tips[0] = getResources().getString(R.string.first_tip);
        tips[1] = getResources().getString(R.string.second_tip);
        tips[2] = getResources().getString(R.string.third_tip);
    }

    private void initListeners() {
        buttons[0].setOnClickListener(v -> {
            showAlertDialog(tips[0], drawables[0]);
        });
        buttons[1].setOnClickListener(v -> {
            showAlertDialog(tips[1], drawables[1]);
        });
        buttons[2].setOnClickListener(v -> {
            showAlertDialog(tips[2], drawables[2]);
        });
    }

    private void showAlertDialog(String tip, int drawable) {
        // show is called before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setContentView(R.layout.alert_dialog);
        // Taps outside do not close the dialog, leaving the close button or back to dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        setContentForAlertDialog(alertDialog.getWindow(), tip, drawable);
        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(),
                "Message: Waiting. Connect with device."));
    }

    private void setContentForAlertDialog(Window window, String tip, int drawable) {
        // A fully transparent window background lets the dialog layout's own shape show instead of
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        TextView title = window.findViewById(R.id.dialog_title);
        title.setTextColor(Color.argb(255, 132, 132, 132));
        title.setText(tip);
        ImageView image = window.findViewById(R.id.dialog_image);
        image.setImageDrawable(getDrawable(drawable));
        ImageButton closeButton = window.findViewById(R.id.close_button);
        // Cancels whatever dialog the field holds at click time; since each tip opens a new dialog
        // into that field, this is the latest one.
        closeButton.setOnClickListener(v -> alertDialog.cancel());
    }
}
