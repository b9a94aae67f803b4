/*
 * Lists every app of one category in a vertical list under a toolbar titled with the category
 * name. The category id comes from the CAT_ID extra and feeds both the CategoryDao name lookup and
 * the AppDao query. The list reuses BaseRealmAdapter with AppModelItemHolder, whose tap opens the
 * app page because this activity is the host.
 */
package com.zentaren.glanceclock.activities.store;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.store.item.AppModel;
import com.zentaren.glanceclock.helper.realm.AppDao;
import com.zentaren.glanceclock.helper.realm.CategoryDao;

import io.realm.RealmResults;

import java.util.Objects;

public class CategoryAppOverviewActivity extends AppCompatActivity {

    public static final String CAT_ID = "cat_id";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_app_overview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // requireNonNull throws right away if no support action bar is set, instead of failing
        // later on.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);

        String catId = getIntent().getStringExtra(CAT_ID);
        // The id must match a stored category, since the name is read without a null check.
        String name = new CategoryDao().getById(catId).getName();
        setTitle(name);

        RealmResults<AppModel> result = new AppDao().getByCategory(catId);
        setAppList(result);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up navigation as handled.
        onBackPressed();
        return true;
    }

    public void setAppList(RealmResults<AppModel> appList) {
        RecyclerView recyclerView = findViewById(R.id.rvApps);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        BaseRealmAdapter<AppModel, AppModelItemHolder> baseAdapter;
        // With auto-update on, apps that enter or leave the category query are shown without
        // reloading the screen.
        baseAdapter = new BaseRealmAdapter<AppModel, AppModelItemHolder>(AppModel.class,
                R.layout.item_app_store, AppModelItemHolder.class, appList, true) {

            @Override
            protected void populateViewHolder(@NonNull AppModelItemHolder holder, AppModel appModel, int position) {
                holder.bind(appModel);
            }
        };

        recyclerView.setAdapter(baseAdapter);
    }

}
