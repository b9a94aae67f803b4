/*
 * Creates a Retrofit implementation of the service interface given to the constructor, bound to a
 * base URL. Each getRetrofitService call builds a new OkHttp client and Retrofit instance.
 * Requests pass through two logging interceptors, then a header interceptor, then a
 * status-rewriting one. OkHttp runs them in the order added on the way out and in reverse on the
 * way back.
 */
package com.zentaren.glanceclock.net.utils;

import android.util.Log;

import com.zentaren.glanceclock.helper.PrefProvider;
import com.zentaren.glanceclock.model.AuthRepository;

import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitServiceProvider<T> {

    private final String LOG_TAG = "@@@" + "RetrofitServiceProvider";
    private Class<T> service;
    private PrefProvider prefProvider;

    public RetrofitServiceProvider(Class<T> service) {
        this.service = service;
    }

    public T getRetrofitService(String baseUrl) {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        HttpLoggingInterceptor headerInterceptor = new HttpLoggingInterceptor();

        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        headerInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);
        httpClient.addInterceptor(headerInterceptor);

        // The token is read again for every request, and the accessToken header is set only when
        // it is non-null. header() replaces any existing value, and Locale.toString() gives forms
        // like "en_US".
        httpClient.addInterceptor(chain -> {
            Request.Builder builder = chain.request()
                    .newBuilder()
                    .method(chain.request().method(), chain.request().body());
            String token = new AuthRepository().getAuthToken();
            if (token != null) {
                builder.header("accessToken", token);
                Log.i("@@@", "RetrofitServiceProvider authToken set");
            }
            builder.header("language", Locale.getDefault().toString());
            builder.header("platform", "android");
            return chain.proceed(builder.build());
        });

        // Error responses 400 and 401 are passed on as 200 so their body can be parsed
        httpClient.addInterceptor(chain -> {
            // This interceptor is added last, so the loggers see the response after rewriting and
            // log a 400 as 200. They also log the request before the headers above are added.
            Response response = chain.proceed(chain.request());
            if (response.code() == 400) {
                response = response.newBuilder().code(200).build();
                return response;
            } else if (response.code() == 401) {
                response = response.newBuilder().code(200).build();
                return response;
            } else if (response.code() == 504) {
                // The response is closed before throwing so its connection is released, and the
                // caller gets an exception instead of a response.
                response.close();
                throw new NullPointerException("server 504 error");
            } else {
                return response;
            }
        });

        // Retrofit tries converters in order, so String and primitive bodies go to Scalars and
        // other types go to Gson. baseUrl must end in "/" or Retrofit rejects it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(service);
    }

}
