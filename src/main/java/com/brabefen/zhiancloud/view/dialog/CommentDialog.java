/*
 * Shows a bottom-anchored, full-width dialog that lists the comments for one resource and lets a
 * user post a new one. A Builder holds the user id and resource id, inflates the layout, wires a
 * RecyclerView adapter over its own list and loads the first page as soon as create runs. Sending
 * checks the input length locally, posts through the Retrofit API and reloads the list when the
 * server answers with code 0. Refresh reloads the same page, and each load replaces the list
 * contents instead of appending to them.
 */
package com.brabefen.zhiancloud.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.adapter.ResourcesCommentAdapter;
import com.brabefen.zhiancloud.model.BaseCodeIntModel;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceResGradeModel;
import com.brabefen.zhiancloud.model.SimpleCommentModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CommentDialog extends Dialog {
    public CommentDialog(Context context) {
        super(context);
    }

    public CommentDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CommentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.setCancelable(cancelable);
    }


    /**
     * setUserId and setResId must be called before create, because create starts a load that reads
     * resId at once.
     */
    public static class Builder{
        private Activity context;
        private TextView tv_refresh; //刷新
        private TextView tv_num; // 条数
        private RecyclerView rv_comment;
        private EditText et; //评论内容
        private TextView tv_send; // 发送
        private ImageView iv_delete; // 删除
        private View contentView;
        private String userId;
        private String resId;
        private ResourcesCommentAdapter adapter;
        /**
         * The adapter keeps this same list instance, so changing it and then calling
         * notifyDataSetChanged redraws the RecyclerView.
         */
        private List<MobileResourceResGradeModel> list = new ArrayList<>(); //评论列表的集合
        /**
         * Every request asks for page 1 with 20 items.
         */
        private int page = 1;
        private int size = 20;

        /**
         * Changes the host activity's window: the keyboard starts hidden and does not resize or
         * pan the activity when it opens.
         */
        public Builder(Activity context) {
            this.context = context;
            context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setResId(String resId) {
            this.resId = resId;
            return this;
        }

        public CommentDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CommentDialog dialog = new CommentDialog(context, R.style.Dialog);
            dialog.setCancelable(true);
            View layout = inflater.inflate(R.layout.dialog_comment, null);
            dialog.setContentView(layout);
            Window win =  dialog.getWindow();
            // Together with zero padding and a MATCH_PARENT width, this docks the dialog to the
            // bottom edge at full screen width.
            win.setGravity(Gravity.BOTTOM);
            win.getDecorView().setPadding(0, 0, 0, 0);
            //获取window的LayoutParams
            WindowManager.LayoutParams attributes = win.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(attributes);
            tv_refresh = (TextView) layout.findViewById(R.id.tv_refresh);
            tv_num = (TextView) layout.findViewById(R.id.tv_num);
            rv_comment = (RecyclerView) layout.findViewById(R.id.rv_comment);
            et = (EditText) layout.findViewById(R.id.et);
            tv_send = (TextView) layout.findViewById(R.id.tv_send);
            iv_delete = (ImageView) layout.findViewById(R.id.iv_delete);

            adapter = new ResourcesCommentAdapter(context, list);
            rv_comment.setLayoutManager(new LinearLayoutManager(context));
            rv_comment.setAdapter(adapter);
            // Starts the first load before the dialog is shown; the response fills the list
            // asynchronously.
            getCommentData();
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blank input is ignored silently; any other text under 10 characters (counted
                    // as UTF-16 chars, spaces included) only shows a toast.
                    if (!StringUtils.isBlank(et.getText().toString())) {
                        if (et.getText().toString().length() < 10) {
                            ToastUtil.showShortMessage(context ,"评论字数不能少于10个");
                        } else {
                            saveComments(et.getText().toString());
                        }
                    }
                }
            });
            // Re-runs the same page 1 query, replacing the list with the latest results.
            tv_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCommentData();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

        /** 获取评论数据*/
        public void getCommentData() {
            // Filters by resource through a "resId=<id>" query string and sorts newest first by
            // createTime.
            String params = "resId=" + resId;
            Call<BaseModel<SimpleCommentModel>> call = RetrofitClient.getApiInterface(context).findComments(page, size, params,"createTime=desc");
            call.enqueue(new ResponseCallBack<BaseModel<SimpleCommentModel>>(call, context, true, "") {
                @Override
                public void onField() {

                }

                @Override
                public void onSuccess(Response<BaseModel<SimpleCommentModel>> response) {
                    if (response!=null && response.body()!=null) {
                        List<MobileResourceResGradeModel> aaData = response.body().data.getAaData();
                        // Clearing first makes each load replace the list, so refresh and
                        // post-send reloads never show duplicates.
                        if (list.size()>0) {
                            list.clear();
                        }
                        list.addAll(aaData);
                        // Shows the number of comments loaded in this response.
                        tv_num.setText(list.size() + "条评论");
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /** 保存评论信息*/
        private void saveComments(final String comment){
            // Sends the raw text with the user and resource ids; the length check happens in the
            // click handler, not here.
            Call<BaseCodeIntModel<SimpleCommentModel>> call = RetrofitClient.getApiInterface(context).saveComments(comment,userId,resId);
            call.enqueue(new ResponseCallBack<BaseCodeIntModel<SimpleCommentModel>>(call, context, true, "") {
                @Override
                public void onField() {
                    ToastUtil.showShortMessage(context, "评论失败");
                }

                @Override
                public void onSuccess(Response<BaseCodeIntModel<SimpleCommentModel>> response) {
                    // Only code 0 counts as success: it shows the server message, reloads the list
                    // and clears the input, while other codes leave the text in place.
                    if (response!=null && response.body() != null && response.body().code == 0) {
                        ToastUtil.showShortMessage(context, response.body().message);
                        getCommentData();
                        et.setText("");
                    }
                }
            });
        }
    }
}
