/*
 * Base activity for an app's own screen, which a subclass ties to one app by calling setAppKey. It
 * inflates an edit, OK and delete menu, hides OK at first, and sends each item to an overridable
 * hook. Confirming delete disables the app under the stored key in GlAppRepository, runs
 * onAppDeleted and finishes. The visibility setters work only once onCreateOptionsMenu has stored
 * the menu.
 */
package com.zentaren.glanceclock.activities.store.apps;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.zentaren.glanceclock.CustomGlanceActivity;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.model.GlAppRepository;

public abstract class AppActivity extends CustomGlanceActivity {

    private String appKey;

    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_edit_menu, menu);
        // Kept so that the visibility setters can reach the items after inflation.
        this.menu = menu;
        setVisibilityOfOkItem(false);
        return true;
    }

    /**
     * Precondition: the menu field is only set in onCreateOptionsMenu, so calling this (or the
     * other two setters) before then has no menu to act on.
     */
    public void setVisibilityOfEditItem(boolean isVisibility) {
        menu.findItem(R.id.app_edit_menu_item)
                .setVisible(isVisibility);
    }

    public void setVisibilityOfOkItem(boolean isVisibility) {
        menu.findItem(R.id.app_ok_menu_item)
                .setVisible(isVisibility);
    }

    public void setVisibilityOfDeleteItem(boolean isVisibility) {
        menu.findItem(R.id.app_delete_menu_item)
                .setVisible(isVisibility);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.app_edit_menu_item: {
                onEditPressed();
                return true;
            }
            case R.id.app_delete_menu_item: {
                 showDeleteDialog();
                return true;
            }
            case R.id.app_ok_menu_item: {
                onOkPressed();
                return true;
            }
            // Every other item, including the action bar's home/up button, is treated as back
            // navigation.
            default:
                onBackPressed();
                return true;
        }
    }

    public void onOkPressed() {
    }

    public void onEditPressed() {
    }

    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlt);
        builder.setPositiveButton("Yes", (dialog, id) -> {
            Log.i("@@@", "appKey=" + appKey);
            // Delete does not remove the app's data; it marks the app under appKey as disabled,
            // using whatever key was last passed to setAppKey.
            new GlAppRepository().setAppIsEnable(appKey, false);
            // The hook runs before finish so a subclass can still act while the activity is alive.
            onAppDeleted();
            finish();
        });
        builder.setNegativeButton(R.string.button_no, (dialog, id) -> {
            dialog.cancel();
        });
        builder.create().show();
    }

    public void onAppDeleted() {
    }

    @Override
    public void startWaitingAlertForTimer(int duration) {
        super.startWaitingAlertForTimer(duration);
    }

    public abstract void initViews();

}
