/*
 * App store screen that lists the categories stored locally through CategoryDao, one row per
 * category with that category's apps, and also requests categories and apps from GlAppRepository.
 * The list adapter listens for changes to the Realm collection, so the rows follow later changes
 * to it without the adapter being rebuilt.
 */
package com.zentaren.glanceclock.activities.store;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.store.item.Category;
import com.zentaren.glanceclock.helper.realm.CategoryDao;
import com.zentaren.glanceclock.model.GlAppRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.realm.OrderedRealmCollection;

public class AppStoreActivity extends AppCompatActivity {

    private RecyclerView recycler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store);
        Window window = getWindow();
        window.setStatusBarColor(Color.argb(255, 33, 33, 36));

        ImageButton back = findViewById(R.id.button_back);
        back.setOnClickListener(v -> onBackPressed());

        recycler = findViewById(R.id.rv_categori);
        // recycler must be found before setObjectList runs, because that method installs its
        // layout manager and adapter.
        setObjectList(new CategoryDao().get());

        GlAppRepository glAppRepository = new GlAppRepository();

        // Both responses are delivered on the main thread; a failure is only printed.
        glAppRepository.getAppCategory().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                }, Throwable::printStackTrace);

        new GlAppRepository().getApp().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                }, Throwable::printStackTrace);


    }

    public void setObjectList(OrderedRealmCollection<Category> objectList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        BaseRealmAdapter<Category, CategoryModelItemHolder> baseAdapter;
        // BaseRealmAdapter inflates item_app_category for each row and builds a
        // CategoryModelItemHolder through its View constructor; true turns on change listening.
        baseAdapter = new BaseRealmAdapter<Category, CategoryModelItemHolder>(Category.class, R.layout.item_app_category,
                CategoryModelItemHolder.class, objectList, true) {

            @Override
            protected void populateViewHolder(@NonNull CategoryModelItemHolder holder, Category model, int position) {
                // ALL_APPS makes each row list every app of its category and show the see-all
                // button.
                holder.bind(model, CategoryModelItemHolder.ALL_APPS);
            }
        };
        recycler.setAdapter(baseAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
