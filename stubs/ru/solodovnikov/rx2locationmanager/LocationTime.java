// Stand-in for the unserved library rx2locationmanager: a duration (a fix's maximum age or a
// request's timeout).
package ru.solodovnikov.rx2locationmanager;

import java.util.concurrent.TimeUnit;

public class LocationTime {
    final long time;
    final TimeUnit timeUnit;

    public LocationTime(long time, TimeUnit timeUnit) {
        this.time = time;
        this.timeUnit = timeUnit;
    }
}
