/*
 * Supplies the API base URL asynchronously as a single-value RxJava Single.
 */
package com.zentaren.glanceclock.net.utils;

import io.reactivex.Single;

public interface HostUrlProviderI {
    Single<String> getHostUrl();
}
