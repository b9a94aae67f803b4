/*
 * Hosts a store app's settings screen, with the app's name as the title when the intent carries an
 * "app_key" extra. The toolbar's up arrow acts as back. The menu's delete item asks for
 * confirmation and then marks the app as not enabled through GlAppRepository before closing.
 * appKey is read once in onCreate and used again by the delete action.
 */
package com.zentaren.glanceclock.activities.store.apps.google_calendar;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.helper.realm.AppDao;
import com.zentaren.glanceclock.model.GlAppRepository;

import java.util.Objects;

public class GoogleCalendarActivity extends AppCompatActivity {

    private String appKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_calendar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // If the extra is absent, appKey stays null and the default title remains.
        appKey = getIntent().getStringExtra("app_key");

        if (appKey != null) {
            AppDao appDao = new AppDao();
            setTitle(appDao.getById(appKey).getName());
        }


        // setSupportActionBar was just called, so the action bar exists here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Any other item, including the home arrow, is handled as back.
        if (id == R.id.app_delete_menu_item) {
            showDeleteDialog();

        } else {
            onBackPressed();
            return true;
        }
        return true;

    }


    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlt);

        builder.setPositiveButton("Yes", (dialog, which) -> {

            GlAppRepository appRepository = new GlAppRepository();
            // The app's record is kept and only its enabled flag is set to false.
            appRepository.setAppIsEnable(appKey, false);


            //close activity
            this.finish();
        });

        // "No" only closes the dialog, and the activity stays open.
        builder.setNegativeButton(R.string.button_no, (dialog, which) -> dialog.cancel());

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_menu, menu);
        return true;
    }


}
