/*
 * Lists and posts comments for one resource. newInstance stores resId in the arguments.
 * onCreateView inflates the layout, binds the views and calls initView, which reads the saved
 * userId and resId and connects the adapter to the shared list. Text typed in the edit field is
 * mirrored into content. The send button posts it through saveComments, and a reply with code 0
 * triggers getCommentData, which replaces the list contents and updates the count label. onAttach
 * must run before any request, because both calls pass the stored Activity to RetrofitClient.
 */
package com.brabefen.zhiancloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.CustomApplication;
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
import com.brabefen.zhiancloud.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ResourcesCommentsFragment extends BaseFragment {


    @BindView(R.id.tv_comment_num)
    TextView commentNum;
    @BindView(R.id.rv_comment)
    RecyclerView recyclerView;
    @BindView(R.id.et_comment)
    ClearEditText clearEditText;
    @BindView(R.id.tv_send)
    TextView send;

    /**
     * The adapter is given this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged. Assigning a new list would leave the adapter showing the old one.
     */
    private List<MobileResourceResGradeModel> list = new ArrayList<>();
    private ResourcesCommentAdapter adapter;

    private String resId;
    /**
     * Set in onAttach; the cast throws ClassCastException if the host is not an Activity.
     */
    private Activity context;
    private String userId;
    /**
     * Null until the first text change; afterwards it tracks the field's full text.
     */
    private String content;
    /**
     * Both values are sent to findComments. Page is private and never reassigned here, so each
     * load requests page 1 with size 20.
     */
    private int page = 1;
    private int size = 20;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_resources_comments, null);
        // Must run before initView, which uses the bound recyclerView, clearEditText and send.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }


    public static ResourcesCommentsFragment newInstance(String resId) {
        ResourcesCommentsFragment resourcesCommentsFragment = new ResourcesCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("resId", resId);
        resourcesCommentsFragment.setArguments(bundle);
        return resourcesCommentsFragment;
    }

    private void initView() {
        // Falls back to an empty string when no userId was saved, and that value is sent unchanged
        // to saveComments.
        userId = CustomApplication.getApplication().getPreferenceConfig().getString("userId", "");
        Bundle arguments = getArguments();
        // Arguments are null if the fragment was not built through newInstance. resId then stays
        // null and the query string becomes "resId=null".
        if (arguments != null) {
            resId = arguments.getString("resId");
        }
        adapter = new ResourcesCommentAdapter(getActivity(), list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                content = editable.toString();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input is ignored without feedback. The length counts Java chars, so 9
                // characters shows the toast and 10 posts the comment.
                if (!StringUtils.isBlank(content)) {
                    if (content.length()<10) {
                        ToastUtil.showShortMessage(getActivity(),"评论字数不能少于10个");
                    } else {
                        saveComments(content);
                    }
                }

            }
        });
    }

    public void getCommentData() {
        // Filters the comments by resource and sorts them by createTime descending, so the newest
        // come first.
        String query = "resId=" + resId;
        Call<BaseModel<SimpleCommentModel>> call = RetrofitClient.getApiInterface(context).findComments(page, size, query, "createTime=desc");
        call.enqueue(new ResponseCallBack<BaseModel<SimpleCommentModel>>(call, context, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimpleCommentModel>> response) {
                if (response != null && response.body() != null) {
                    List<MobileResourceResGradeModel> aaData = response.body().data.getAaData();
                    // Clearing before addAll replaces the shown page instead of appending to it.
                    // The label then shows how many comments were loaded, not a server-wide total.
                    if (list.size() > 0) {
                        list.clear();
                    }
                    list.addAll(aaData);
                    commentNum.setText("评论(" + list.size() + ")");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onField() {

            }
        });
    }

    private void saveComments(String content) {
        Call<BaseCodeIntModel<SimpleCommentModel>> call = RetrofitClient.getApiInterface(context).saveComments(content, userId, resId);
        call.enqueue(new ResponseCallBack<BaseCodeIntModel<SimpleCommentModel>>(call, context, true, "") {
            @Override
            public void onSuccess(Response<BaseCodeIntModel<SimpleCommentModel>> response) {
                // Only code 0 counts as success; any other code leaves the typed text in place and
                // shows nothing.
                if (response != null && response.body() != null && response.body().code == 0) {
                    showToast(response.body().message);
                    // Reloads the list so the new comment appears, then empties the input. Through
                    // the text watcher this also resets content.
                    getCommentData();
                    clearEditText.setText("");
                }
            }

            @Override
            public void onField() {
                // Shows a failure toast; the typed text is kept so it can be sent again.
                showToast("评论失败");
            }
        });
    }
}
