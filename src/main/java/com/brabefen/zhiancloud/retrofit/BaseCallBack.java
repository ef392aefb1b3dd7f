/*
 * A callback pair for a request: onSuccess receives the Retrofit Response, and onField handles the
 * failure case.
 */
package com.brabefen.zhiancloud.retrofit;

import retrofit2.Response;

public abstract class BaseCallBack<T> {
    public abstract void onSuccess(Response<T> response);
    public abstract void onField();
}
