/*
 * Collects a phone number and a verification code, and the next button submits both for checking.
 * Two text watchers keep the next button gray and disabled while either field is blank, and turn
 * it blue and enabled once both have text. Tapping the code label checks the phone number and then
 * sends the code request. A reply with a body starts a 60-second countdown that blocks resending.
 * A successful check opens FindPsdTwoActivity with the phone number and code as extras.
 */
package com.brabefen.zhiancloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.utils.VerifyUtils;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class FindPsdOneActivity extends BaseActivity {

    @BindView(R.id.title)
    TitleHeaderBar title;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.tv_verify)
    TextView tvVerify;
    @BindView(R.id.et_verify)
    EditText etVerify;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_tip_phone)
    TextView tvTipPhone;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_psd_one);
        // Binding must follow setContentView so the views exist; the listeners below use the bound
        // fields.
        ButterKnife.bind(this);
        title.setTitle("忘记密码");
        title.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A blank phone field hides the invalid-number tip and disables the button.
                // Enabling also needs the other field to be non-blank: typing a number while the
                // code field is empty leaves the button gray.
                if (StringUtils.isBlank(s.toString()) == true) {
                    tvTipPhone.setVisibility(View.INVISIBLE);
                    btnNext.setBackgroundResource(R.drawable.bg_round_gray);
                    btnNext.setEnabled(false);
                    btnNext.setClickable(false);
                } else {
                    if (StringUtils.isBlank(s.toString()) == false) {
                        if (StringUtils.isBlank(etVerify.getText().toString()) == false) {
                            btnNext.setBackgroundResource(R.drawable.bg_round_blue);
                            btnNext.setEnabled(true);
                            btnNext.setClickable(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the phone watcher; unlike it, clearing this field leaves the phone tip
                // as it is.
                if (StringUtils.isBlank(s.toString()) == true) {
                    btnNext.setEnabled(false);
                    btnNext.setClickable(false);
                    btnNext.setBackgroundResource(R.drawable.bg_round_gray);
                } else {
                    if (StringUtils.isBlank(s.toString()) == false) {
                        if (StringUtils.isBlank(etUsername.getText().toString()) == false) {
                            btnNext.setBackgroundResource(R.drawable.bg_round_blue);
                            btnNext.setEnabled(true);
                            btnNext.setClickable(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is requested only after VerifyUtils accepts the number; otherwise the
                // tip is shown and no request is sent.
                if (VerifyUtils.isMobileNO(etUsername.getText().toString()) == false) {
                    tvTipPhone.setVisibility(View.VISIBLE);
                } else {
                    tvTipPhone.setVisibility(View.INVISIBLE);
                    getCode();

                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVerify();


            }
        });

        // Runs 60 000 ms in total with 1 000 ms ticks. Each tick keeps the label unclickable and
        // shows the seconds left by integer division, so 59 400 ms shows as 59. onFinish makes the
        // label clickable again.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long l) {
                tvVerify.setClickable(false);
                tvVerify.setText(l / 1000 + "s后可重发");
            }

            @Override
            public void onFinish() {
                tvVerify.setClickable(true);
                tvVerify.setText("重新获取验证码");
            }
        };

    }

    private void getCode() {
        HashMap<String, String> map = new HashMap<>();
        // All request parameters are strings, including the flag and the code length of 6.
        map.put("backType", "1");
        map.put("phoneNumber", etUsername.getText().toString());
        map.put("numberFlag", "true");
        map.put("length", "6");
        Call<BaseModel> backCode = RetrofitClient.getApiInterface(me).getBackCode(map);
        backCode.enqueue(new ResponseCallBack<BaseModel>(backCode, me, true, "") {

            @Override
            public void onSuccess(Response<BaseModel> response) {
                if (response != null && response.body() != null) {
                    // The countdown starts only when onSuccess gets a non-null response with a
                    // body, so the label stays clickable otherwise.
                    countDownTimer.start();
                    showToast(response.body().message);
                }
            }

            @Override
            public void onField() {

            }
        });

    }

    private void getVerify() {
        HashMap<String, String> map = new HashMap<>();
        // Both fields are read at click time; the button is enabled only when both are non-blank.
        map.put("randomNum", etVerify.getText().toString());
        map.put("phone", etUsername.getText().toString());
        Call<BaseModel> verify = RetrofitClient.getApiInterface(me).getVerify(map);
        verify.enqueue(new ResponseCallBack<BaseModel>(verify, me, true, "") {

            @Override
            public void onSuccess(Response<BaseModel> response) {
                if (response != null && response.body() != null) {
                    Intent intent = new Intent(me, FindPsdTwoActivity.class);
                    // The values are read from the fields again when the reply arrives, not
                    // captured when the button was pressed.
                    intent.putExtra("phone", etUsername.getText().toString());
                    intent.putExtra("code", etVerify.getText().toString());
                    startActivity(intent);
                }
            }

            @Override
            public void onField() {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer updates the label of a destroyed activity.
        countDownTimer.cancel();
    }
}
