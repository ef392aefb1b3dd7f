/*
 * Shows two grids of recommended resources, latest and teaching-related. Each grid is loaded four
 * at a time from the same resources endpoint, sorted by creation time, newest first. Each grid has
 * its own page counter and list. A change-batch click increments the counter and refetches, and
 * each response replaces the list and refreshes its adapter. The buttons, divider and classify
 * icon stay hidden until a latest-resources response arrives. The classify icon opens
 * TeachResourcesNewShowActivity.
 */
package com.brabefen.zhiancloud.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.activity.BaseActivity;
import com.brabefen.zhiancloud.activity.TeachResourcesNewShowActivity;
import com.brabefen.zhiancloud.adapter.RecommendResourcesAdapter;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.view.MyGrideView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 推荐资源
 */

public class RecommendResourcesFragment extends BaseFragment {

    @BindView(R.id.tv_latest_resources)
    TextView tvLatestResources;
    @BindView(R.id.gv_latest)
    MyGrideView gridViewLatest;
    @BindView(R.id.tv_latest_change_batch)
    TextView tvLatestChangeBatch;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_teach_relate)
    TextView tvTeachRelate;
    @BindView(R.id.gv_teach)
    MyGrideView gridViewTeach;
    @BindView(R.id.tv_teach_change_batch)
    TextView tvTeachChangeBatch;
    @BindView(R.id.iv_classify)
    ImageView classify;

    /**
     * Each adapter is given the list instance it renders, so the lists are changed in place, never
     * replaced.
     */
    private RecommendResourcesAdapter latestAdapter, teachAdapter;

    /**
     * Read from preferences, defaulting to an empty string, which yields the filter "userId=".
     */
    private String userId;

    /**
     * Page size sent with every request to both grids.
     */
    private static final int size = 4;

    /**
     * Pages start at 1. A counter is reset to 0 when a response reports the last page, so the next
     * click asks for page 1 again. For example, with totalPages 3: when page 3 comes back with
     * number 3, the counter becomes 0, and the next click fetches page 1.
     */
    private int latestPage = 1, teachPage = 1;

    /**
     * Set in onAttach by casting the host, so hosting this fragment outside a BaseActivity throws
     * ClassCastException.
     */
    private BaseActivity context;

    private List<MobileResourceInfoModel> lastestList = new ArrayList<>(), teachList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the layout's root element are not
        // applied.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_recommend_resources, null);
        ButterKnife.bind(this, view);
        // Controls stay hidden until the first latest response calls showUI(true).
        showUI(false);
        initView();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        userId = CustomApplication.getApplication().getPreferenceConfig().getString("userId", "");
        latestAdapter = new RecommendResourcesAdapter(context, lastestList);
        teachAdapter = new RecommendResourcesAdapter(context, teachList);
        gridViewLatest.setAdapter(latestAdapter);
        gridViewTeach.setAdapter(teachAdapter);
        classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(TeachResourcesNewShowActivity.class);
            }
        });
        // Both grids load their first page as soon as the view exists.
        getLastestData(latestPage);
        getTeachData(teachPage);
    }

    /**
     * 获取资源库最新数据
     */
    private void getLastestData(int currentPage) {
        String userIdStr = "userId=" + userId;
        Call<BaseModel<SimplePageModel>> call = RetrofitClient.getApiInterface(context).resources(currentPage, size, userIdStr, "createTime=desc");
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, context, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    if (response.body().data != null) {
                        SimplePageModel data = response.body().data;
                        // Clears the same list instance the adapter holds, so a batch replaces the
                        // previous one instead of appending to it.
                        if (lastestList.size() > 0) {
                            lastestList.clear();
                        }
                        int pages = data.getTotalPages();//总页数
                        int currentPage = data.getNumber();//当前页数
                        // Compares the reported total pages with the reported page number to
                        // detect the last page and wrap the counter.
                        if (pages == currentPage) {
                            latestPage = 0;
                        }
                        lastestList.addAll(data.getAaData());
                        latestAdapter.notifyDataSetChanged();
                        // Only this callback reveals the controls, so a teaching response alone
                        // leaves them hidden.
                        showUI(true);
                    }
                }
            }

            // Failures leave the list and visibility unchanged. If the first latest request fails,
            // the change-batch buttons never appear.
            @Override
            public void onField() {

            }
        });
    }

    /**
     * 获取教学相关资源数据
     */
    private void getTeachData(int currentPage) {
        // Same query as the latest grid, plus a ";teaching=1" term in the filter string.
        String userIdStr = "userId=" + userId + ";teaching=1";
        Call<BaseModel<SimplePageModel>> call = RetrofitClient.getApiInterface(context).resources(currentPage, size, userIdStr, "createTime=desc");
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, context, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    if (response.body().data != null) {
                        SimplePageModel data = response.body().data;
                        if (teachList.size() > 0) {
                            teachList.clear();
                        }
                        int pages = data.getTotalPages();//总页数
                        int currentPage = data.getNumber();//当前页数
                        if (pages == currentPage) {
                            teachPage = 0;
                        }
                        teachList.addAll(data.getAaData());
                        teachAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onField() {

            }
        });
    }

    /**
     * Wired to both buttons by the generated view binding, through debouncing listeners.
     */
    @OnClick({R.id.tv_latest_change_batch, R.id.tv_teach_change_batch})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_latest_change_batch:// 换一批Btn
                // Incremented before the fetch. From 0 after wrapping it becomes 1.
                latestPage++;
                getLastestData(latestPage);
                break;

            case R.id.tv_teach_change_batch:// 换一批Btn
                teachPage++;
                getTeachData(teachPage);
                break;
        }
    }

    /**
     * Adds nothing of its own. BaseFragment's onDestroyView still cancels requests.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示或隐藏部分控件
     */
    private void showUI(boolean show) {
        if (show) {
            tvTeachRelate.setVisibility(View.VISIBLE);
            tvLatestChangeBatch.setVisibility(View.VISIBLE);
            tvTeachChangeBatch.setVisibility(View.VISIBLE);
            classify.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            tvTeachRelate.setVisibility(View.GONE);
            tvLatestChangeBatch.setVisibility(View.GONE);
            tvTeachChangeBatch.setVisibility(View.GONE);
            classify.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
    }
}
