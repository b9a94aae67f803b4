/*
 * Runs a city search screen. Text typed into the search field is debounced and passed to the
 * presenter, which sends back results, progress state and search clearing through the view
 * interface. The activity creates and binds a LocationPresenter in onCreate. It starts the text
 * subscription in onStart and disposes it in onStop, calling the presenter's matching hooks each
 * time. Taps on a result row or on the current-location button go to the presenter, which may
 * close the screen through finish.
 */
package com.zentaren.glanceclock.activities.store.apps.weather;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.store.apps.weather.model.CitySearchModel;
import com.zentaren.glanceclock.helper.realm.CitySearchResponseDao;
import com.zentaren.glanceclock.utils.BaseArrayListAdapter;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocationActivity extends AppCompatActivity implements LocationContract.ViewI {

    LocationPresenter presenter;
    private EditText etSearch;
    private View btCurrentLocation;
    private View pb;
    private Disposable disp;
    private CitySearchResponseDao citySearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        pb = findViewById(R.id.pb);

        btCurrentLocation = findViewById(R.id.btCurrentLocation);
        // The lambda reads the presenter field only when a click happens, and clicks cannot arrive
        // before onCreate returns, so assigning the presenter a few lines below is enough.
        btCurrentLocation.setOnClickListener(v -> presenter.onButtonCurrentLocationClick());

        etSearch = findViewById(R.id.etSearch);

        citySearch = new CitySearchResponseDao();

        presenter = new LocationPresenter();
        presenter.bind(this);
    }

    /**
     * The presenter calls this with each new result list, which is empty to clear it. A layout
     * manager and a fresh adapter are set on every call, so the shown list is replaced whole
     * rather than updated.
     */
    @Override
    public void setSearchResultList(List<CitySearchModel> list) {
        RecyclerView recycler = findViewById(R.id.rvLocation);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        BaseArrayListAdapter adapter = new BaseArrayListAdapter<CitySearchModel,
                LocationModelItemHolder>(
                CitySearchModel.class,
                R.layout.item_location,
                LocationModelItemHolder.class,
                list){

            @Override
            protected void populateViewHolder(LocationModelItemHolder viewHolder, CitySearchModel model, int position) {
                // Each row passes its model's id to the presenter when tapped.
                viewHolder.bind(model, id -> presenter.onLocationItemClick(id));
            }
        };
        recycler.setAdapter(adapter);

    }

    @Override
    public void clearSearch() {
        etSearch.setText("");
    }

    @Override
    public void setProgressBarIsVisible(boolean visible) {
        // GONE removes the bar from layout rather than just hiding it.
        if(visible) pb.setVisibility(View.VISIBLE);
        else pb.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
        // RxTextView emits the current text on subscribe, so every start re-sends the field's
        // text. The debounce forwards text only after typing pauses for 300 ms. Debounce delivers
        // on a background scheduler, so observeOn brings the call back to the main thread, where
        // the presenter touches views.
        disp = RxTextView.textChanges(etSearch)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((charSequence) -> {
                            String text = charSequence.toString();
                            presenter.onSearchTextChange(text);
                            },
                        Throwable::printStackTrace);
    }


    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
        // Disposing here keeps a second subscription from stacking on the next onStart.
        if (disp != null) disp.dispose();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.app_menu, menu);
        // Returning false means the inflated menu is not shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item, whatever its id, navigates back.
        this.onBackPressed();
        return true;
    }



}
