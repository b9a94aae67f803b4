/*
 * Retrofit declaration of the firmware lookup: both methods issue GET firmware and differ only in
 * the query parameters sent, with the reply returned unparsed as a ResponseBody.
 */
package com.zentaren.glanceclock.net.api.retrofit;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FirmwareApi {

    /**
     * Retrofit leaves out any query parameter whose argument is null.
     */
    @GET("firmware")
    Single<ResponseBody> getFirmwareInfo(@Query("hardwareRevision") String hardwareRevision,
                                         @Query("firmwareVersion") String firmwareVersion,
                                         @Query("blVersion") String blVersion,
                                         @Query("sdVersion") String sdVersion);

    @GET("firmware")
    Single<ResponseBody> getFirmwareInfoByDis(@Query("softwareVersion") String softwareVersion);

}
