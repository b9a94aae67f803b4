/*
 * Dashboard screen that lists the enabled apps from AppDao in a staggered grid and shows a
 * placeholder with an animated tip when that list is empty. It reflects the clock's battery or
 * search state through GlStateView. Lifecycle callbacks first check the stored auth token; when it
 * is missing or empty, they finish and open the privacy policy screen instead of starting the
 * presenter. onCreate also starts the current-time server and BTManagerService and binds
 * MyAppsPresenter, which then drives setBatteryLevel and setDeviceSearchMode.
 */
package com.zentaren.glanceclock.activities.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.activities.custom_view.GlStateView;
import com.zentaren.glanceclock.activities.store.AppDashBoardItemHolder;
import com.zentaren.glanceclock.activities.store.AppStoreActivity;
import com.zentaren.glanceclock.activities.store.BaseRealmAdapter;
import com.zentaren.glanceclock.activities.store.item.AppModel;
import com.zentaren.glanceclock.bluetooth.background.BTManagerService;
import com.zentaren.glanceclock.bluetooth.bt2.cts.CurrentTimeService;
import com.zentaren.glanceclock.helper.realm.AppDao;
import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.realm.OrderedRealmCollection;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class MyAppsActivity extends AppCompatActivity implements MyAppsContract.MyAppsViewI {
    private final String TAG = this.getClass().getSimpleName();
    private boolean containsApps = false;
    private TextView textNoApps;
    private TextView deviceName;
    private View tip;
    private ImageView imageNoApps;
    private GlStateView glStateView;
    private RecyclerView recycler;
    private MyAppsContract.PresenterI presenter;
    private DialogInterface.OnKeyListener listener = (dialog, keyCode, event) -> {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty token opens the privacy policy screen; finish() does not return early,
        // so the layout and presenter below are still set up in that case.
        String token = new AuthRepository().getAuthToken();
        if (token == null || token.length() < 1) {
            finish();
            new Router(this).startPrivacyPolicy();
        }
        setContentView(R.layout.activity_my_apps);
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setBackgroundColor(Color.argb(200, 0, 0, 0));
        fab.setOnClickListener((view) -> {
            Utils.startActivity(MyAppsActivity.this, AppStoreActivity.class);
        });


        imageNoApps = findViewById(R.id.illustration_no_apps);
        textNoApps = findViewById(R.id.no_apps_text);
        deviceName = findViewById(R.id.device_name);
        ImageButton btSettings = findViewById(R.id.btSettings);
        btSettings.setEnabled(true);
        btSettings.setOnClickListener(v -> {
            new Router(MyAppsActivity.this).startGlancePreferencesActivity();
        });
        tip = findViewById(R.id.tvMessage);
        glStateView = findViewById(R.id.glStateView);
        // Passes the application context rather than this activity.
        CurrentTimeService.startServer(getApplicationContext());
        startService(new Intent(this, BTManagerService.class));
        presenter = new MyAppsPresenter();
        // The activity serves as both view and context; bind also starts the first battery read,
        // so the views above must be found before this call.
        presenter.bind(this,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter.onStart runs here and in onStart, and presenter.onStop runs in both onPause
        // and onStop, so a return to the foreground starts the presenter twice; each call begins a
        // new battery and firmware read.
        String token = new AuthRepository().getAuthToken();
        if (token == null || token.length() < 1) {
            finish();
            new Router(this).startPrivacyPolicy();
        } else {
            presenter.onStart();
        }
        // Runs on every resume, even when the token is missing, building a fresh adapter and
        // change listener each time.
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        String token = new AuthRepository().getAuthToken();
        if (token == null || token.length() < 1) {
            finish();
            new Router(this).startPrivacyPolicy();
        } else {
            presenter.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }
    @Override
    public void setBatteryLevel(final int batteryLevel) {
        glStateView.setBatteryLevel(batteryLevel);
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so returning to the app
        // shows this dashboard again.
        moveTaskToBack(true);
    }

    private void showDummyContent() {
        setVisibilityOfTip(true);
        startTipAnimation();
    }

    private void hideDummyContent() {
        setVisibilityOfTip(false);
        stopTipAnimation();
    }

    private void startTipAnimation() {
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.tip_anim);
        tip.startAnimation(myFadeInAnimation);
    }

    private void stopTipAnimation() {
        // Cancels only an attached animation; with none attached there is nothing to stop.
        Animation anim = tip.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
    }

    private void setVisibilityOfTip(boolean isVisibility) {
        int statusVisibility = isVisibility ? View.VISIBLE : View.INVISIBLE;
        imageNoApps.setVisibility(statusVisibility);
        textNoApps.setVisibility(statusVisibility);
        // Alpha is set along with visibility, so the tip is fully opaque when shown and fully
        // transparent when hidden.
        tip.setAlpha(isVisibility ? 1 : 0);
        tip.setVisibility(statusVisibility);
    }

    private void initView(){
        // The result must be a RealmResults, because it is cast to one below to attach the change
        // listener.
        OrderedRealmCollection<AppModel> apps = new AppDao().getEnable();
        setAppList(apps);
        if (apps.size()>0){
            setHasApps(true);
        }else{
            setHasApps(false);
        }
        ((RealmResults<AppModel>) apps).addChangeListener(
                (OrderedRealmCollectionChangeListener<RealmResults<AppModel>>) (events, changeSet) -> {
            if (apps.size()>0){
                setHasApps(true);
            }else{
                setHasApps(false);
            }
        });
    }

    @Override
    public void setAppList(List<AppModel> app) {
        // Only Realm ordered collections work here: the List parameter is cast, and the adapter is
        // built over that live collection.
        OrderedRealmCollection<AppModel> appModelRealmList = (OrderedRealmCollection<AppModel>)app;
        recycler = findViewById(R.id.list_of_added_apps);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Columns = ceil((width in dp - 16) / 100); for a 1080 px wide screen at density 2.625
        // that is ceil((411.4 - 16) / 100) = ceil(3.95) = 4.
        int columns = (int) Math.ceil((metrics.widthPixels / metrics.density - 16) / 100);
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(columns,
                StaggeredGridLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        BaseRealmAdapter adapter = new BaseRealmAdapter<AppModel, AppDashBoardItemHolder>(AppModel.class, R.layout.item_app_store, AppDashBoardItemHolder.class, appModelRealmList, true) {
            @Override
            protected void populateViewHolder(AppDashBoardItemHolder viewHolder, AppModel app, final int position) {
                viewHolder.bind(app);
            }
        };
        recycler.setAdapter(adapter);
    }

    @Override
    public void setHasApps(boolean hasApps) {
        // With apps, the placeholder is hidden and the tip animation cancelled; with none, the
        // placeholder is shown and the tip animation restarts.
        if (hasApps) {
            hideDummyContent();
        } else {
            showDummyContent();
        }
    }

    @Override
    public void setDeviceSearchMode(boolean isSearchMode) {
        glStateView.setFindDevice(isSearchMode);
    }

}
