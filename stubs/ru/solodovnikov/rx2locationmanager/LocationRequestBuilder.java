// Stand-in for the unserved library rx2locationmanager, backed by android.location.LocationManager:
// sources are tried in the order added and the first location found is emitted. A last-known fix
// that is missing or older than allowed, and a request whose provider is disabled or that times
// out, give nothing and the next source is tried. Other errors (e.g. SecurityException without the
// location permission) reach onError unless the source has an IgnoreErrorTransformer. With no
// location at all, the default location is emitted. Results are delivered on the main thread.
package ru.solodovnikov.rx2locationmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LocationRequestBuilder {
    private final LocationManager locationManager;
    private final List<Maybe<Location>> sources = new ArrayList<>();
    private Location defaultLocation;

    public LocationRequestBuilder(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public LocationRequestBuilder addLastLocation(String provider, LocationTime howOldCanBe) {
        return addLastLocation(provider, howOldCanBe, null);
    }

    public LocationRequestBuilder addLastLocation(String provider, LocationTime howOldCanBe, IgnoreErrorTransformer transformer) {
        Maybe<Location> source = Maybe.fromCallable(() -> locationManager.getLastKnownLocation(provider))
                .filter(location -> System.currentTimeMillis() - location.getTime()
                        <= howOldCanBe.timeUnit.toMillis(howOldCanBe.time));
        return add(source, transformer);
    }

    public LocationRequestBuilder addRequestLocation(String provider, LocationTime timeOut) {
        Maybe<Location> source = Maybe.<Location>create(emitter -> {
            if (!locationManager.isProviderEnabled(provider)) {
                emitter.onComplete();
                return;
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    emitter.onSuccess(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    emitter.onComplete();
                }
            };
            emitter.setCancellable(() -> locationManager.removeUpdates(listener));
            locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
        }).timeout(timeOut.time, timeOut.timeUnit, Maybe.empty());
        return add(source, null);
    }

    public LocationRequestBuilder setDefaultLocation(Location location) {
        defaultLocation = location;
        return this;
    }

    /** Emits the first location found, else the default one; without a default, NoSuchElementException. */
    public Single<Location> create() {
        Maybe<Location> first = Maybe.concat(sources).firstElement();
        Single<Location> result = defaultLocation != null ? first.toSingle(defaultLocation) : first.toSingle();
        return result.observeOn(AndroidSchedulers.mainThread());
    }

    private LocationRequestBuilder add(Maybe<Location> source, IgnoreErrorTransformer transformer) {
        sources.add(transformer != null ? source.compose(transformer) : source);
        return this;
    }
}
