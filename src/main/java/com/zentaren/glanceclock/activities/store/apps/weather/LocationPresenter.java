/*
 * Drives the location screen. Search text becomes a city lookup. A picked city id or a device fix
 * becomes a user-info request, and when that request succeeds the choice is stored locally and the
 * view is closed. bind must run first, since it sets the view, the context and the
 * CompositeDisposable that search and send requests are added to. onStop clears that container,
 * cancelling pending work, and hides the progress bar. Results are observed on the main thread
 * before the view is touched.
 */
package com.zentaren.glanceclock.activities.store.apps.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.helper.realm.LocationDao;
import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.model.WeatherRepository;
import com.zentaren.glanceclock.model.WeatherSettingsRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import ru.solodovnikov.rx2locationmanager.IgnoreErrorTransformer;
import ru.solodovnikov.rx2locationmanager.LocationRequestBuilder;
import ru.solodovnikov.rx2locationmanager.LocationTime;

import strcmp.com.common.domain.LocationInfo;
import strcmp.com.common.domain.WeatherSettings;

public class LocationPresenter implements LocationContract.PresenterI {
    /**
     * Used only by onSettingsChanged.
     */
    private WeatherRepository model = new WeatherRepository();
    private LocationContract.ViewI view;
    private Disposable searchDisposable;
    @NotNull
    private CompositeDisposable compositeDisposable;
    private Context context;

    @Override
    public void bind(LocationContract.ViewI view) {
        context = GlanceClockApplication.getContext();
        this.view = view;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onSearchTextChange(String text) {
        // Cancelling the previous lookup keeps a slower, older result from overwriting the list
        // for newer text.
        if (searchDisposable != null) searchDisposable.dispose();
        onSearchChanged(text);
    }

    @Override
    public void onLocationItemClick(String id) {
        // Clearing the field makes the activity's debounced text stream deliver an empty string,
        // which empties the result list through onSearchChanged.
        view.clearSearch();
        sendLocationInfo(id);
    }

    @Override
    public void onButtonCurrentLocationClick() {
        LocationRequestBuilder requestBuilder = new LocationRequestBuilder(
                context.getApplicationContext()
        );

        // Cached network and gps fixes are accepted up to 300 minutes old. Live network and gps
        // requests are limited to 15 seconds and 2 minutes. Errors from the cached gps fix are
        // ignored.
        Disposable d = requestBuilder
                .addLastLocation("network", new LocationTime(300, TimeUnit.MINUTES))
                .addLastLocation("gps", new LocationTime(300, TimeUnit.MINUTES), new IgnoreErrorTransformer(null))
                .addRequestLocation("network", new LocationTime(15, TimeUnit.SECONDS))
                .addRequestLocation("gps", new LocationTime(2, TimeUnit.MINUTES))
                .setDefaultLocation(new Location(LocationManager.PASSIVE_PROVIDER))
                // The default (passive) location only means no provider gave a position; it has no
                // coordinates, so nothing is sent and the screen stays open.
                .create().filter(location -> !LocationManager.PASSIVE_PROVIDER.equals(location.getProvider()))
                .subscribe(location -> {
                    Log.i("@@@", "location.lat=" + location.getLatitude() + " location.lon=" + location.getLongitude() + " Accuracy=" + location.getAccuracy());
                    LocationInfo info = new LocationInfo();
                    // Coordinates travel as decimal strings, so a latitude of 55.75 is sent as
                    // "55.75".
                    info.setLat(String.valueOf(location.getLatitude()));
                    info.setLng(String.valueOf(location.getLongitude()));
                    new AuthRepository().sendUserInfo(info)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(l -> {
                                LocationDao ldao = new LocationDao(context);
                                // Stores the literal "Current" instead of a city id, marking the
                                // device position as the chosen location.
                                ldao.saveLocation("Current");
                                view.finish();
                            }, Throwable::printStackTrace);

                }, Throwable::printStackTrace);

        // Tracked so onStop cancels a location request or upload that is still pending.
        compositeDisposable.add(d);
    }

    @Override
    public void onStop() {
        // clear() keeps the container usable after the screen is started again
        compositeDisposable.clear();
        // A search cancelled by clear() never reaches its own hide call, so the bar is hidden
        // here.
        view.setProgressBarIsVisible(false);
    }

    @Override
    public void onStart() {

    }

    private void onSearchChanged(String text) {

               // Empty text sends no request: the bar is hidden and the list is emptied at once.
               if (text.length() == 0) {
                   view.setProgressBarIsVisible(false);
                   view.setSearchResultList(new ArrayList<>());
                   return;
               }

               view.setProgressBarIsVisible(true);
               searchDisposable =
                       new WeatherSettingsRepository().getLocationList(text)
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(results -> {
                                   view.setSearchResultList(results);
                                   view.setProgressBarIsVisible(false);
                               }, e -> {
                                   // On failure the bar is hidden and the list is emptied, so the
                                   // screen does not stay in a loading state.
                                   view.setProgressBarIsVisible(false);
                                   e.printStackTrace();
                                   view.setSearchResultList(new ArrayList<>());
                               });
               // searchDisposable is kept so the next keystroke can cancel this lookup, and it is
               // also added to the container so onStop can cancel it.
               compositeDisposable.add(searchDisposable);
    }

    private void sendLocationInfo(String id) {
        LocationInfo info = new LocationInfo();
        // The picked city's id is sent as the location. On success the same id is saved locally
        // and the screen closes.
        info.setLocation(id);
        Disposable d =new AuthRepository().sendUserInfo(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    LocationDao ldao = new LocationDao(context);
                    ldao.saveLocation(id);
                    view.finish();
                }, Throwable::printStackTrace);
        compositeDisposable.add(d);
    }

    /**
     * Not part of PresenterI. Its subscription is not added to the container, so onStop does not
     * cancel it, and it never updates the view.
     */
    public void onSettingsChanged(WeatherSettings weatherSettings) {
        model.setSettings(weatherSettings)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next -> {},
                        error -> error.printStackTrace());

    }
}
