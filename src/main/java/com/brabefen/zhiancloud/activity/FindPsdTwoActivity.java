/*
 * Takes the phone number and code passed in by the previous recovery screen and checks the two
 * new-password fields on the device. It then sends both passwords, with the phone and code, in one
 * FindPsdBody to overlayPwd. commit stops at the first failing check with a toast, so a request is
 * made only when both fields are non-empty and equal. On a response with a body it shows the
 * server's message, returns to LoginActivity and closes itself. A null body or a failed call
 * leaves the screen open, so the user can try again.
 */
package com.brabefen.zhiancloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.FindPsdBody;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Second step of password recovery: set the new password for the phone number and SMS code
 * verified by FindPsdOneActivity (extras "phone" and "code"), then go back to sign-in.
 */
public class FindPsdTwoActivity extends BaseActivity {

    private EditText etNewPsd;
    private EditText etCheckPsd;
    /**
     * Read once from the intent in onCreate and sent unchanged as phoneNumber; code below is sent
     * unchanged as captcha.
     */
    private String phone;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_psd_two);
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        TitleHeaderBar title = (TitleHeaderBar) findViewById(R.id.title);
        etNewPsd = (EditText) findViewById(R.id.et_new_psd);
        etCheckPsd = (EditText) findViewById(R.id.et_check_psd);
        Button btnCommit = (Button) findViewById(R.id.btn_commit);

        title.setTitle("设置新密码");
        title.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
    }

    private void commit() {
        // The passwords are not trimmed, unlike the account on the login screen, so spaces count
        // as characters in both fields.
        String newPass = etNewPsd.getText().toString();
        String checkPass = etCheckPsd.getText().toString();
        if (StringUtils.isEmpty(newPass)) {
            showToast("请输入新密码");
            return;
        }
        if (StringUtils.isEmpty(checkPass)) {
            showToast("请再次输入新密码");
            return;
        }
        // equals is exact and case-sensitive; for example "abc1" and "ABC1" are rejected here as
        // different.
        if (!newPass.equals(checkPass)) {
            showToast("两次输入的密码不一致");
            return;
        }
        FindPsdBody body = new FindPsdBody();
        body.phoneNumber = phone;
        body.captcha = code;
        body.newPass = newPass;
        body.newCheckPass = checkPass;
        // Same recovery type as the getBackCode request of the first step.
        body.backType = 1;
        Call<BaseModel> call = RetrofitClient.getApiInterface(me).overlayPwd(body);
        call.enqueue(new ResponseCallBack<BaseModel>(call, me, true, "") {
            @Override
            public void onSuccess(Response<BaseModel> response) {
                // A null body skips the message and the navigation, so the user stays on this
                // screen.
                if (response.body() != null) {
                    // showMessage, not showToast: onDestroy cancels the toast kept by showToast.
                    showMessage(response.body().message);
                    // Back to sign-in: CLEAR_TOP closes FindPsdOneActivity and reopens the
                    // LoginActivity below it with empty fields.
                    Intent intent = new Intent(me, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onField() {

            }
        });
    }
}
