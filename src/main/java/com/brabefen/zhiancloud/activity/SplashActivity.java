/*
 * Shows a launch screen, then sends the user either to login or straight to the main screen. On
 * API 23 and above it first asks for the phone-state permission and continues in
 * onRequestPermissionsResult; below that it continues directly in onCreate. Both paths read and
 * store the device id. When no account and password are stored, it fades in the splash view and
 * opens LoginActivity when the animation ends; otherwise it logs in with the stored values through
 * getToken. A successful login stores the token and credentials and opens MainActivity, and a
 * failed one opens LoginActivity.
 */
package com.brabefen.zhiancloud.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.config.IConfig;
import com.brabefen.zhiancloud.model.Token;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 闪屏界面
 * */
public class SplashActivity extends BaseActivity {

    /**
     * Preference store used to read the saved credentials and to write the device id and token.
     */
    private IConfig config = null;
    private String deviceId;
    private String userName;
    private String passWord;
    /**
     * Requested with code 1, which onRequestPermissionsResult matches.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        config = CustomApplication.getApplication().getPreferenceConfig();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 先判断 动态权限 再初始化。
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            config.setString("deviceId", deviceId);
            userName = config.getString("userAccount", "");
            passWord = config.getString("password", "");
            // If either value is missing, automatic login is not possible, so the user is sent to
            // the login screen after the fade.
            if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(passWord)){
                View mainView = findViewById(R.id.view);
                AlphaAnimation alphaAnimation= new AlphaAnimation(0.1f, 1.0f);
                // Fades from 10% to full opacity over 1500 ms, and the listener opens the next
                // screen only when the fade ends.
                alphaAnimation.setDuration(1500);
                mainView.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(animationListener);
            }else {
                getToken();
            }
        }

    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Opens LoginActivity with a slide transition and finishes the splash so that back
            // does not return to it.
            Intent intent = new Intent();

            intent.setClass(SplashActivity.this, LoginActivity.class);

            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array leads to no action, so the splash stays on screen.
                if (grantResults.length > 0) {
                    // When the permission is denied only a toast is shown, and the user stays on
                    // the splash screen.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                        showToast("没有手机识别权限将无法进入程序，请前往后台开启");
                    }else {
                        // 权限同意了
                        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                        deviceId = tm.getDeviceId();
                        config.setString("deviceId", deviceId);
                        userName = config.getString("userAccount", "");
                        passWord = config.getString("password", "");
                        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(passWord)){
                            // Sets the layout again before running the same fade used in
                            // onCreate's pre-23 path.
                            setContentView(R.layout.layout_splash);

                            View mainView = findViewById(R.id.view);
                            AlphaAnimation alphaAnimation= new AlphaAnimation(0.1f, 1.0f);
                            alphaAnimation.setDuration(1500);
                            mainView.startAnimation(alphaAnimation);
                            alphaAnimation.setAnimationListener(animationListener);
                        }else {
                            getToken();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void getToken(){
        Call<Token> call = RetrofitClient.getLocalApiInterface(me).login(userName, passWord, "password");
        call.enqueue(new ResponseCallBack<Token>(call, me, true, "正在登录") {
            @Override
            public void onSuccess(Response<Token> response) {
                // A response with no body neither navigates nor finishes, which leaves the splash
                // on screen.
                if (response.body() != null){
                    Token token = response.body();
                    // The credentials are written back unchanged along with the new token.
                    config.setString("token", token.access_token);
                    config.setString("userAccount", userName);
                    config.setString("password", passWord);
                    startActivity(MainActivity.class);
                    finish();
                }
            }

            @Override
            public void onField() {
                startActivity(LoginActivity.class);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
