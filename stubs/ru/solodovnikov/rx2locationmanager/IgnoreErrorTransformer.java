// Stand-in for the unserved library rx2locationmanager: turns a source's errors into "no location
// from this source", so the next source is tried.
package ru.solodovnikov.rx2locationmanager;

import android.location.Location;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;

public class IgnoreErrorTransformer implements MaybeTransformer<Location, Location> {
    private final List<Class<? extends Throwable>> errorsToIgnore;

    /** @param errorsToIgnore the error classes to ignore; null ignores every error */
    public IgnoreErrorTransformer(List<Class<? extends Throwable>> errorsToIgnore) {
        this.errorsToIgnore = errorsToIgnore;
    }

    @Override
    public MaybeSource<Location> apply(Maybe<Location> upstream) {
        return upstream.onErrorComplete(error -> {
            if (errorsToIgnore == null) return true;
            for (Class<? extends Throwable> type : errorsToIgnore) {
                if (type.isInstance(error)) return true;
            }
            return false;
        });
    }
}
