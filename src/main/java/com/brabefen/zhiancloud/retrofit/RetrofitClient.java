/*
 * Builds a new Retrofit-backed ApiInterface on every call, each time on the OkHttpClient from
 * OkHttpUtil.getInstance. The three factories differ only in their base URL and in the integer
 * mode passed to GsonConverterFactory (2, 1 and 3), which picks how response bodies are converted.
 * Callers should keep the returned interface rather than calling a factory per request.
 */
package com.brabefen.zhiancloud.retrofit;

import android.content.Context;

import com.google.gson.Gson;

import retrofit2.Retrofit;

public class RetrofitClient {
    public static ApiInterface getLocalApiInterface(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8000/gateway/")
                .callFactory(OkHttpUtil.getInstance(context))
                .addConverterFactory(new GsonConverterFactory(context, new Gson(), 2))
                .build();
        return retrofit.create(ApiInterface.class);
    }

    public static ApiInterface getApiInterface(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8000/gateway/")
                .callFactory(OkHttpUtil.getInstance(context))
                .addConverterFactory(new GsonConverterFactory(context, new Gson(), 1))
                .build();
        return retrofit.create(ApiInterface.class);
    }

    /**
     * The base URL ends in a slash, so relative endpoint paths resolve under the filesystem route.
     */
    public static ApiInterface getFileSystemInerFace(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8000/gateway/zuul/filesystem/")
                .callFactory(OkHttpUtil.getInstance(context))
                .addConverterFactory(new GsonConverterFactory(context, new Gson(), 3))
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
