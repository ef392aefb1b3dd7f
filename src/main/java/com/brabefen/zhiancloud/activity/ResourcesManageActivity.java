/*
 * Lists the signed-in user's downloaded resources in a paged, pull-to-refresh list and lets the
 * user select and batch-delete entries. initView wires the title bar, the adapter, the scroll
 * pager and the select-all checkbox. getData then fetches a page into the shared list that the
 * adapter also displays, and advances page on each success. The title bar's right button toggles
 * flag between browse (1) and edit (2) mode, and edit mode shows the bottom bar with the delete
 * button and the select-all box. Deleting sends the checked download ids in one request and then
 * reloads from page 1, which also returns the screen to browse mode.
 */
package com.brabefen.zhiancloud.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.adapter.ResourcesIntroductionAdapter;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.brabefen.zhiancloud.view.recycleview.RecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own pull-to-refresh listener, so onRefresh restarts paging from the first page.
 */
public class ResourcesManageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.title_bar)
    TitleHeaderBar titleHeaderBar;
    @BindView(R.id.rv)
    RecyclerView recyclerView;
    @BindView(R.id.sp_layout)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.empty)
    View empty;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.tv_delete)
    TextView delete;
    @BindView(R.id.cb_select_all)
    CheckBox selectAll;

    private ResourcesIntroductionAdapter adapter;
    /**
     * Set while the adapter pushes its selection state into the select-all box, so the box's
     * listener can tell that change apart from a user tap.
     */
    private boolean isFromItem = false;     //是否在item中点击的checkbox


    private String userId;
    /**
     * Shared with the adapter through setList, so adding or clearing here changes what the list
     * shows once the adapter is updated.
     */
    private ArrayList<MobileResourceInfoModel> list = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it is incremented after each successful load and reset
     * to 1 before a full reload.
     */
    private int page = 1;
    /**
     * Page size; a response with fewer items than this ends load-more.
     */
    private int size = 10;
    private int selectCount = 0;    //已选择项目个数
    private int flag = 1;   //显示标记，1标识显示编辑，2标识显示取消


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources_manage);
        ButterKnife.bind(this);
        initView();
        getData(false);
    }

    private void initView(){
        // An empty string when no userId is stored, and that empty value is then sent as-is in the
        // query condition.
        userId = CustomApplication.getApplication().getPreferenceConfig().getString("userId", "");

        titleHeaderBar.setTitle("下载管理");
        titleHeaderBar.setRightText("编辑");
        titleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleHeaderBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is entered only when there is at least one item, while leaving it
                // needs no such check.
                if (flag == 1){
                    if (list.size() > 0){
                        flag = 2;
                        rlBottom.setVisibility(View.VISIBLE);
                        titleHeaderBar.setRightText("取消");
                        adapter.updateAdapter(flag);
                    }
                }else {
                    flag = 1;
                    rlBottom.setVisibility(View.GONE);
                    titleHeaderBar.setRightText("编辑");
                    adapter.updateAdapter(flag);
                }
            }
        });

        adapter = new ResourcesIntroductionAdapter(this, true);
        adapter.setList(list);
        adapter.setShowNotify(true);
        // Load-more starts disabled and is turned on only after a full page arrives.
        adapter.setCanLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        swipeContainer.setOnRefreshListener(this);
        // More requests fire only while the adapter allows load-more, so a short last page stops
        // further paging.
        recyclerView.addOnScrollListener(new RecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (adapter.isCanLoadMore()) {
                    getData(false);
                }
            }
        });
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change that did not come from the adapter's own callback selects or
                // clears every item.
                if (!isFromItem){
                    adapter.selectAll(isChecked);
                }
                isFromItem = false;
            }
        });
        adapter.setSelectAllListener(new ResourcesIntroductionAdapter.SelectAllListener() {
            @Override
            public void setSelectAll(boolean checked, boolean isSelectAll) {
                // When checked is true, the setChecked call below fires the box listener with
                // isFromItem set, so the listener does not call back into adapter.selectAll; the
                // flag is cleared again afterwards in either case.
                isFromItem = checked;
                selectAll.setChecked(isSelectAll);
                isFromItem = false;
            }
        });
    }


    @OnClick({R.id.tv_delete})
    void onClick(View v){
        if (v.getId() == R.id.tv_delete){
            selectCount = 0;
            StringBuffer sb = new StringBuffer();
            // Collects the id of every checked item followed by a comma; for example, ids 5 and 9
            // give "5,9,".
            for (int i = 0; i < list.size(); i++){
                if (list.get(i).isCheck()){
                    sb.append(list.get(i).getDownloadId()+",");
                    selectCount++;
                }
            }
            String id = sb.toString();
            if (selectCount <= 0){
                showToast("请选择删除项");
                return;
            }else {
                // Taking the substring up to the last comma removes the trailing separator, so
                // "5,9," becomes "5,9" before it is sent.
                for (int i = 0; i < selectCount; i++){
                    id = sb.substring(0, sb.lastIndexOf(","));
                }
                deleteBatchById(id);
                selectCount = 0;
            }
        }
    }

    private void deleteBatchById(String id){
        // Sends all selected ids in one request; on success the list is reloaded from page 1 with
        // isUpdate set, so it is rebuilt.
        Call<BaseModel<SimplePageModel>> call = RetrofitClient.getApiInterface(this).deleteBatchDownloadById(id);
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, this, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                // Only a body whose code is "0" counts as success; any other code or a failure
                // leaves the list untouched.
                if (response != null && response.body() != null && response.body().code.equals("0")){
                    showToast(response.body().message);
                    page = 1;
                    getData(true);
                }
            }

            @Override
            public void onField() {

            }
        });
    }

    /**
     * When isUpdate is true this is a full reload, and the list is cleared only once the new page
     * arrives, so a failed request keeps the old items on screen.
     */
    private void getData(final boolean isUpdate){
        // Limits the query to this user's downloaded entries, with the newest download first.
        String condition = "userId="+userId+";download=1";
        Call<BaseModel<SimplePageModel>> call = RetrofitClient.getApiInterface(this).queryPersonalResources(page, size, condition, "downloadTime=desc");
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, this, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null && response.body().data != null){
                    SimplePageModel model = response.body().data;
                    if (isUpdate){
                        list.clear();
                        stopRefresh();
                    }
                    List<MobileResourceInfoModel> aaData = model.getAaData();
                    if (aaData != null && aaData.size() > 0){
                        list.addAll(model.getAaData());
                        // With size 10, a page of 7 items turns load-more off, while exactly 10
                        // items keep it on so the next scroll asks for the next page.
                        if (model.getAaData().size() < size){
                            adapter.setCanLoadMore(false);
                        }else {
                            adapter.setCanLoadMore(true);
                        }
                    }
                    adapter.setShowNotify(true);
                    // Advances even when the page came back empty.
                    page++;
                    showNoData();
                    // Every successful load resets to browse mode, unchecks select-all and hides
                    // the bottom bar, so a refresh or a delete cancels editing.
                    flag = 1;
                    selectAll.setChecked(false);
                    adapter.updateAdapter(flag);
                    rlBottom.setVisibility(View.GONE);
                    titleHeaderBar.setRightText("编辑");
                }
            }

            @Override
            public void onField() {
                // On failure only the spinner is stopped, and page and the list stay as they were.
                stopRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets paging and forces a full reload; the spinner is stopped in getData's callbacks.
        startRefresh();
        page =1;
        getData(true);
    }

    /**
     * Replaces the whole refresh container with the empty view when the list has no items.
     */
    private void showNoData(){
        if (list.size() == 0){
            empty.setVisibility(View.VISIBLE);
            swipeContainer.setVisibility(View.GONE);
        }else {
            empty.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);
        }
    }

    private void startRefresh() {
        if (swipeContainer != null) {
            // The change is posted to the view's message queue rather than applied at once, and
            // disabling the layout blocks another pull gesture until stopRefresh enables it again.
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(true);
                    swipeContainer.setEnabled(false);
                }
            });
        }
    }

    private void stopRefresh() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
            swipeContainer.setEnabled(true);
        }
    }
}
