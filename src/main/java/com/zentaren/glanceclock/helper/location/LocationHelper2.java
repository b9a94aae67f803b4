/*
 * Requests one location through rx2locationmanager and shows a toast when it arrives.
 * startLocationUpdate builds a request that first takes the network provider's last known fix if
 * it is no older than ten minutes, ignoring errors from that step, then a GPS request bounded by a
 * ten-minute LocationTime, with a blank passive Location as the default.
 */
package com.zentaren.glanceclock.helper.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import ru.solodovnikov.rx2locationmanager.IgnoreErrorTransformer;
import ru.solodovnikov.rx2locationmanager.LocationRequestBuilder;
import ru.solodovnikov.rx2locationmanager.LocationTime;

public class LocationHelper2 {
    private Context context;
    public LocationHelper2(Context context) {
        this.context = context;
    }

    public void startLocationUpdate() {
        new LocationRequestBuilder(context.getApplicationContext())
                .addLastLocation(LocationManager.NETWORK_PROVIDER, new LocationTime(10, TimeUnit.MINUTES), new IgnoreErrorTransformer(null))//last known location, if not older than 10 minutes
                .addRequestLocation(LocationManager.GPS_PROVIDER, new LocationTime(10, TimeUnit.MINUTES))
                .setDefaultLocation(new Location("passive"))
                .create().subscribe(location -> {
                // The fix's coordinates and accuracy are logged, while errors from the whole chain
                // are only printed.
                Log.i("@@@", "location.lat="+location.getLatitude()+" location.lon="+location.getLongitude()+" Accuracy="+location.getAccuracy());
                Toast.makeText(context.getApplicationContext(), "Пора покормить кота!" , Toast.LENGTH_SHORT).show();
        }, Throwable::printStackTrace);
    }
}
