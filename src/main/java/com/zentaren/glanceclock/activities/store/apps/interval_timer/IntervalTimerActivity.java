/*
 * Shows the screen for one app, picked by the "app_key" extra. The toolbar title comes from that
 * app's stored record. The menu's delete item opens a confirmation dialog, which disables the app
 * through the repository and closes the screen. Up navigation and every other menu item go back
 * through onBackPressed. appKey is set in onCreate and read later by the dialog's confirm handler.
 */
package com.zentaren.glanceclock.activities.store.apps.interval_timer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.helper.realm.AppDao;
import com.zentaren.glanceclock.model.GlAppRepository;

import java.util.Objects;

public class IntervalTimerActivity extends AppCompatActivity {

    /**
     * Set once in onCreate from the launching intent; the delete confirmation reads it later to
     * know which app to disable.
     */
    private String appKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interval_timer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appKey = getIntent().getStringExtra("app_key");
        // The lookup uses appKey, so it must run after the extra is read on the line above.
        setTitle(new AppDao().getById(appKey).getName());
        // requireNonNull throws if there is no action bar; setSupportActionBar above provides one,
        // so these steps must stay in this order.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
    }

    /**
     * @see IntervalTimerActivity#onBackPressed()
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    /**
     * The delete item opens the delete dialog; any other item goes back.
     * @see IntervalTimerActivity#showDeleteDialog()
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.app_delete_menu_item) {
            showDeleteDialog();
            return true;
        }

        onBackPressed();
        return true;
    }

    /**
     * Shows a dialog asking to delete the app; on confirmation the app is disabled and the screen closes.
     */
    public void showDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlt);
        builder.setPositiveButton(
                "Yes",
                (dialog, id) -> {
                    Log.i("@@@", "appKey=" + appKey);
                    // The app is marked as not enabled rather than removed, and the screen closes
                    // only after that call returns.
                    new GlAppRepository().setAppIsEnable(appKey, false);
                    IntervalTimerActivity.this.finish();
                });
        // "No" only dismisses the dialog and changes nothing.
        builder.setNegativeButton(R.string.button_no, (dialog, id) ->
                dialog.cancel());
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating app_menu supplies the delete item checked in onOptionsItemSelected; returning
        // true lets the menu show.
        getMenuInflater().inflate(R.menu.app_menu, menu);
        return true;
    }
}
