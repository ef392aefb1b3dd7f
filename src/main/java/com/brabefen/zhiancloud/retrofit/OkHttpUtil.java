/*
 * Builds the OkHttp client with 40-second connect and read timeouts, header-level logging and
 * MyInterceptors as a network interceptor. Each getInstance call builds a new client and
 * overwrites mInstance, so the field holds only the latest one.
 */
package com.brabefen.zhiancloud.retrofit;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpUtil {
    private static volatile OkHttpClient mInstance;
    public static OkHttpClient getInstance(Context context){
        mInstance = new OkHttpClient().newBuilder()
                .retryOnConnectionFailure(true)
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40,TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS))
                .addNetworkInterceptor(new MyInterceptors(context))
                .build();

        return mInstance;
    }
}
