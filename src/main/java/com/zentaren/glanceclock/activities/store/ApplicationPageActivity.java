/*
 * Detail page for one app. The app id arrives as the APP_ID intent extra, the AppModel is read
 * from AppDao, and its name, description, icon and clock-face flag fill the layout. The main
 * button's label and action depend on isEnable: an enabled app opens its own screen through
 * Router, while a disabled one is first marked enabled through GlAppRepository and then opened.
 */
package com.zentaren.glanceclock.activities.store;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.activities.store.item.AppModel;
import com.zentaren.glanceclock.helper.realm.AppDao;
import com.zentaren.glanceclock.model.GlAppRepository;
import com.squareup.picasso.Picasso;

public class ApplicationPageActivity extends AppCompatActivity implements ApplicationPageViewI {

    /**
     * Intent extra key for the app id read in onCreate.
     */
    public static final String APP_ID = "ip_id";

    private ImageView ivAppIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_page);

        ivAppIcon = findViewById(R.id.ivAppIcon);

        Button buttonNext = findViewById(R.id.next_button);
        TextView appPageTitle = findViewById(R.id.app_page_title);
        TextView description = findViewById(R.id.app_page_description);
        TextView title = findViewById(R.id.name_of_app);

        ImageButton back = findViewById(R.id.button_back);
        back.setOnClickListener(v -> onBackPressed());

        String appId = getIntent().getStringExtra(APP_ID);
        // The extra must name an app that AppDao can find, since item is used below without a null
        // check.
        AppModel item = new AppDao().getById(appId);

        title.setText(item.getName());
        appPageTitle.setText(item.getName());
        description.setText(item.getDescription());

        if (item.isEnable())
            buttonNext.setText(R.string.goToApp);
        else
            buttonNext.setText(R.string.addToMyApps);

        buttonNext.setOnClickListener(v -> {
            // isEnable is read again on each tap rather than reusing the label choice made above.
            if (item.isEnable()) {
                new Router(this).startAppSpecificActivity(item.getId());
            } else {
                new GlAppRepository().setAppIsEnable(item.getId(), true);
                new Router(this).startAppSpecificActivity(item.getId());
            }
        });

        RelativeLayout layout = findViewById(R.id.as_a_clockface_text);
        // GONE rather than INVISIBLE, so the clock-face row takes no space for apps without that
        // flag.
        if (item.isAsClockFace()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }


        setAppIcon(item.getLogUrl());
    }


    public void setAppIcon(String url) {
        Picasso.get().load(url).into(ivAppIcon);
    }
}
