/*
 * Checks the account and password, saves the account to the shared config before the request, and
 * sends the login through the local API. On success it stores the access token, account, password
 * and device id in that config, starts MainActivity and finishes this screen. The forget link
 * opens the recovery flow, whose last step comes back here with CLEAR_TOP. The register link opens
 * WebActivity on Urls.WEB_URL.
 */
package com.brabefen.zhiancloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.config.IConfig;
import com.brabefen.zhiancloud.config.Urls;
import com.brabefen.zhiancloud.model.Token;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录界面: signs in with account and password, and links to password recovery and registration.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Set in onCreate from the Application's preference config; login writes to it once before the
     * request and again after a successful one.
     */
    private IConfig config = null;
    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        config = CustomApplication.getApplication().getPreferenceConfig();
        TitleHeaderBar title = (TitleHeaderBar) findViewById(R.id.title);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        TextView tvForget = (TextView) findViewById(R.id.tv_forget);
        TextView tvRegister = (TextView) findViewById(R.id.tv_register);

        // The sign-in screen is the task root, so there is nothing to go back to.
        title.setTitle("登录");
        title.hideLeftButton();
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(FindPsdOneActivity.class);
            }
        });
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", Urls.WEB_URL);
                startActivity(WebActivity.class, bundle);
            }
        });
    }

    private void login() {
        // Only the account is trimmed; the password is sent exactly as typed, so leading or
        // trailing spaces are part of it.
        final String userName = etAccount.getText().toString().trim();
        final String passWord = etPassword.getText().toString();
        if (StringUtils.isEmpty(userName)) {
            showToast("请输入账号");
            return;
        }
        if (StringUtils.isEmpty(passWord)) {
            showToast("请输入密码");
            return;
        }
        // MyInterceptors sends loginName from the config on the login request itself.
        config.setString("userAccount", userName);
        // The third argument is the grant type sent with the account and password; the reply is a
        // Token whose access_token is stored on success.
        Call<Token> call = RetrofitClient.getLocalApiInterface(me).login(userName, passWord, "password");
        call.enqueue(new ResponseCallBack<Token>(call, me, true, "正在登录") {
            @Override
            public void onSuccess(Response<Token> response) {
                if (response.body() != null) {
                    Token token = response.body();
                    // The TelephonyManager is fetched only after the login has succeeded, just
                    // before the device id is stored beside the token.
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    config.setString("token", token.access_token);
                    // Written again with the same value that was saved before the request.
                    config.setString("userAccount", userName);
                    config.setString("password", passWord);
                    config.setString("deviceId", tm.getDeviceId());
                    // MainActivity is started before this screen finishes, so Back from
                    // MainActivity does not return to the sign-in form.
                    startActivity(MainActivity.class);
                    finish();
                }
            }

            @Override
            public void onField() {
                // A refused login keeps the user here; the converter has already shown the message.
            }
        });
    }
}
