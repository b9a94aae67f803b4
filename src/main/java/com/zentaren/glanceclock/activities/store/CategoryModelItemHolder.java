/*
 * Category row holding a name and a nested horizontal list of that category's apps. bind picks the
 * apps by mode: ALL_APPS queries every app in the category and shows a see-all button that opens
 * CategoryAppOverviewActivity, while any other mode queries only enabled apps and hides the
 * button. Each bind creates a fresh adapter for the nested list, so a recycled row never keeps the
 * previous category's apps.
 */
package com.zentaren.glanceclock.activities.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.activities.store.item.AppModel;
import com.zentaren.glanceclock.activities.store.item.Category;
import com.zentaren.glanceclock.helper.realm.AppDao;

import io.realm.RealmResults;

public class CategoryModelItemHolder extends RecyclerView.ViewHolder {
    /**
     * MODE and MODE_ENABLE_APPS hold the same value; bind only compares against ALL_APPS.
     */
    public static final String MODE = "enable_apps";
    public static final String MODE_ENABLE_APPS = "enable_apps";
    public static final String ALL_APPS = "all_apps";

    private View rootView;
    private TextView tvName;
    private ImageView iv;
    private Category model;
    private String mode;
    private View btSeeAll;
    private View layParent;


    public CategoryModelItemHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        tvName = rootView.findViewById(R.id.name_of_category);
        layParent = rootView.findViewById(R.id.layParent);
        btSeeAll = rootView.findViewById(R.id.btSeeAll);
    }

    public void bind(Category pModel, String mode) {
        this.model = pModel;
        this.mode = mode;

        RealmResults<AppModel> appModelResult;

        // mode must be non-null, since equals is called on it; any value other than ALL_APPS takes
        // the enabled-apps branch.
        if (mode.equals(ALL_APPS)) {
            appModelResult = new AppDao().getByCategory(model.getId());
            btSeeAll.setVisibility(View.VISIBLE);
            btSeeAll.setOnClickListener(v -> new Router().startCategoryAppOverviewActivity(pModel.getId()));
        } else {
            appModelResult = new AppDao().getEnableByCategory(model.getId());
            // INVISIBLE rather than GONE keeps the button's space, so both modes lay out alike.
            btSeeAll.setVisibility(View.INVISIBLE);
        }

        // A category with no apps collapses. GONE alone would still leave the row's layout size in
        // the parent list, so zero-size params are set as well, and a row with apps gets its size
        // back.
        if (appModelResult.size() > 0) {
            // The name is set only for a row that has apps; a collapsed row keeps whatever text it
            // had before.
            setName(pModel.getName());
            layParent.setVisibility(View.VISIBLE);
            layParent.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
        } else {
            layParent.setVisibility(View.GONE);
            layParent.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
        setAppList(appModelResult);
    }

    public void setName(String name) {

        tvName.setText(name);
    }

    public void setAppList(RealmResults<AppModel> appList) {
        // Each nested AppModelItemHolder routes taps from its context, so inside AppStoreActivity
        // an app tap opens the app page.
        RecyclerView recyclerView = itemView.findViewById(R.id.rv_app);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        BaseRealmAdapter<AppModel, AppModelItemHolder> baseAdapter;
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
