/*
 * Preference-screen counterpart of the app base activity, tied to an app through setAppKey. Its
 * menu has only a delete item, and any other selection goes back. Confirming the dialog disables
 * the app in GlAppRepository, calls onAppDeleted and finishes.
 */
package com.zentaren.glanceclock.activities.store.apps;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.zentaren.glanceclock.AppCompatPreferenceActivity;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.model.GlAppRepository;

public class AppPreferenceActivity extends AppCompatPreferenceActivity {

    private String appKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            // Unlike the app activity, there is no edit or OK item here.
            case R.id.app_delete_menu_item: {
                showDeleteDialog();
                return true;
            }
            default:
                onBackPressed();
                return true;
        }
    }

    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete this app?");
        builder.setPositiveButton("Yes", (dialog, id) -> {
            Log.i("@@@", "appKey=" + appKey);
            // The app is only disabled by key; with no key set, the null key is what is passed.
            new GlAppRepository().setAppIsEnable(appKey, false);
            onAppDeleted();
            finish();
        });
        // No action is needed; choosing No just dismisses the dialog.
        builder.setNegativeButton("No", (dialog, id) -> {
        });
        builder.create().show();
    }

    public void onAppDeleted() {
    }
}
