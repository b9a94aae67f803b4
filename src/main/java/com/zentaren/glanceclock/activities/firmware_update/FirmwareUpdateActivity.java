/*
 * Firmware download and update screen that acts as the passive view in the FirmwareUpdateContractI
 * pairing. It only draws what the presenter pushes through the setters, and it forwards the start
 * tap and the lifecycle events. The presenter is created and bound in onCreate, before the resume,
 * pause and destroy hooks, which call it without a null check.
 */
package com.zentaren.glanceclock.activities.firmware_update;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentaren.glanceclock.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.Objects;

/**
 * The contract's finish() is met by the inherited Activity.finish, so the presenter can close this
 * screen.
 */
public class FirmwareUpdateActivity extends AppCompatActivity implements FirmwareUpdateContractI.View {
    public static final String CURRENT_SOFT_VERSION = "current_version";

    private FirmwareUpdateContractI.Presenter presenter;
    private View btStartUpdate;
    private CircularProgressBar pbDownload;
    private View ivDownloadStatus;
    private View ivUpdateStatus;
    private TextView tvProgressPercent;
    private TextView tvStatus;
    private View layFirmwareUpdateStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        layFirmwareUpdateStep = findViewById(R.id.layFirmwareUpdateStep);
        btStartUpdate = findViewById(R.id.btStartUpdate);
        // Tells the presenter to start, then reveals the progress step layout.
        btStartUpdate.setOnClickListener(v -> {
            presenter.onStartUpdateButtonClick();
            layFirmwareUpdateStep.setVisibility(View.VISIBLE);
        });
        pbDownload = findViewById(R.id.vCircleProgres);
        tvStatus = findViewById(R.id.tvStatus);
        ivUpdateStatus = findViewById(R.id.ivUpdateStatus);
        ivDownloadStatus = findViewById(R.id.ivDownloadStatus);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);

        presenter = new FirmwareUpdatePresenter();
        // Passes this activity both as the view and as the Context.
        presenter.bind(this, this);
        // requireNonNull would throw if there were no action bar, so this must stay after
        // setSupportActionBar above.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void setDownloadProgress(int progress) {
        // At 0 and 100 the label is hidden and the bar is left unchanged, so 100 never fills it. A
        // value such as 42 sets the bar and shows "42%".
        if (progress == 0 || progress == 100) {
            tvProgressPercent.setVisibility(View.INVISIBLE);
        } else {
            tvProgressPercent.setVisibility(View.VISIBLE);
            pbDownload.setProgress(progress);
            tvProgressPercent.setText(progress + "%");
        }
    }

    @Override
    public void setStatus(String statusText) {
        tvStatus.setText(statusText);
    }

    @Override
    public void setDownloadOk() {
        ivDownloadStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFirmwareUpdateOk() {
        ivUpdateStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUpgradeButtonVisibility(boolean isVisible) {
        // INVISIBLE keeps the button's layout space, so the screen does not reflow when it is
        // hidden.
        if (isVisible)
            btStartUpdate.setVisibility(View.VISIBLE);
        else
            btStartUpdate.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
