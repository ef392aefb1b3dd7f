/*
 * Turns Retrofit callbacks into the onSuccess and onField hooks and can show a progress HUD for
 * the life of a request. The constructor shows the HUD, and onResponse or onFailure dismisses it
 * before any hook runs. The constructor that takes the Call also cancels that call when the HUD is
 * dismissed, so closing the dialog aborts the request. A response with a body goes to onSuccess.
 * Every other completed outcome goes to onField, except a cancelled call or a null response.
 */
package com.brabefen.zhiancloud.retrofit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.utils.ToastUtil;
import com.brabefen.zhiancloud.view.ProgressHUD;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallBack<T> extends BaseCallBack<T> implements Callback<T> {

    /**
     * Created at most once, in showProgressDialog, and stays null when showDialog is false.
     */
    private ProgressHUD mProgressDialog;
    private boolean showDialog;
    private Context mContext;
    private final String DEFAULT_LOAD_MSG="加载中...";

    public ResponseCallBack(Context context, boolean showDialog, String msg) {
        mContext = context;
        this.showDialog = showDialog;
        if (showDialog) {
            showProgressDialog(msg);
        }
    }
    public ResponseCallBack(final Call call, Context context, boolean showDialog, String msg) {
        mContext = context;
        this.showDialog = showDialog;
        if (showDialog) {
            showProgressDialog(msg);
            if (mProgressDialog != null)
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        call.cancel();
                    }
                });
        }
    }
    /**
     * The context must be an Activity, because the cast throws ClassCastException for any other
     * Context. A null or empty message falls back to DEFAULT_LOAD_MSG.
     */
    private void showProgressDialog(String dialogMessage) {
        if (mProgressDialog == null) {
            String msg = StringUtils.isEmpty(dialogMessage) ? DEFAULT_LOAD_MSG : dialogMessage;
            mProgressDialog = ProgressHUD.show((Activity) mContext, msg, true, true, null);
        }
    }
    private void dissMissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (showDialog) {
            dissMissDialog();
        }
        // A call cancelled by dismissing the HUD, or a null response, gets no callback at all.
        if(call.isCanceled()||response==null)return;
        if (response.isSuccessful()&&response.body()!=null) {
            onSuccess(response);
        } else {
            // A 2xx response with a null body counts as a failure but shows no toast.
            if (response.isSuccessful()){
                onField();
                return;
            }
            try {
                if (response.errorBody() != null) {
                    // string() reads the whole error body, which is then shown as a toast if it is
                    // not empty.
                    String errorString = response.errorBody().string();
                    if (!StringUtils.isEmpty(errorString)) {
                        ToastUtil.showShortMessage(mContext,errorString);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            onField();
        }

    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        if(showDialog){
            dissMissDialog();
        }
        onField();
    }


}
