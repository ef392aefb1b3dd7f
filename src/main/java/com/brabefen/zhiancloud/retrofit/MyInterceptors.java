/*
 * Adds the app's headers to each outgoing network request, gzips any request body, and checks
 * responses for status 208. Requests to the token endpoint get a fixed Basic authorization plus
 * the stored account name, and all other requests get a bearer token when one is stored. The
 * config holding token, deviceId and userAccount is static, so all instances share it, and it is
 * loaded on first use.
 */
package com.brabefen.zhiancloud.retrofit;

import android.content.Context;
import android.content.Intent;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.activity.LoginActivity;
import com.brabefen.zhiancloud.config.IConfig;
import com.brabefen.zhiancloud.config.PreferenceConfig;
import com.brabefen.zhiancloud.utils.AppManager;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class MyInterceptors implements Interceptor {

    private Context mContext;
    private static IConfig mCurrentConfig;

    public MyInterceptors(Context context){
        mContext = context;
    }

    public MyInterceptors(){}

    @Override
    public Response intercept(Chain chain) throws IOException {


        if (mCurrentConfig == null){
            mCurrentConfig = PreferenceConfig.getPreferenceConfig(CustomApplication.getContext());
        }
        if (!mCurrentConfig.isLoadConfig()){
            mCurrentConfig.loadConfig();
        }
        //拿到头
        String toten = mCurrentConfig.getString("token", "");
        String deviceId = mCurrentConfig.getString("deviceId", "");
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("Content-Encoding","gzip")
                .addHeader("deviceId", deviceId)
                .addHeader("deviceType", "Android")
                .addHeader("accept","*/*"); //告诉服务端能接收的数据类型;
        // A body is sent compressed, as Content-Encoding says; its compressed length is unknown, so
        // it goes chunked instead of with the Content-Length set for the plain body.
        if (request.body() != null) {
            builder.removeHeader("Content-Length").header("Transfer-Encoding", "chunked")
                    .method(request.method(), gzip(request.body()));
        }
        // Matching by substring means any URL containing this path counts as a login request, and
        // such requests never get the bearer token, even when one is stored.
        if (request.url().toString().contains("auth/oauth/token".trim())){
            builder.addHeader("Authorization", "Basic YnJvd3Nlcjo=");
            builder.addHeader("requestType", "login");
            builder.addHeader("loginName", mCurrentConfig.getString("userAccount", ""));

        }else {
            // With no stored token, the request goes out without Authorization or loginName.
            if (!StringUtils.isEmpty(toten)){
                builder.addHeader("Authorization", "bearer " + toten);
                builder.addHeader("loginName", mCurrentConfig.getString("userAccount", ""));
            }
        }
        // This runs as a network interceptor, so the server receives the headers added here, but
        // the application-level logging interceptor in OkHttpUtil sees the request before they are
        // added.
        Response response = chain.proceed(builder.build());
        response.headers();

        int code = response.code();
        // 208: the account was logged in elsewhere, send the user back to login
        if (code == 208){
            // Uses the Context passed to the constructor. The response is still returned to the
            // caller after the jump to login.
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            ToastUtil.showLongMessage(mContext, "您的账号已在其它地方登陆");
            AppManager.getAppManager().finishAllActivity();
        }
        return response;
    }

    private RequestBody gzip(final RequestBody body){
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // GzipSink compresses what the wrapped body writes. Closing it writes the gzip
                // trailer, without which the server would receive an incomplete stream.
                BufferedSink bufferedSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(bufferedSink);
                bufferedSink.close();
            }

            @Override
            public long contentLength() {
                // A length of -1 tells OkHttp the size is unknown, which matches the chunked
                // Transfer-Encoding set in intercept.
                return -1;
            }
        };
    }
}
