/*
 * Shows a paged list of teaching resources that the user narrows with four drop-down popups under
 * the filter bar: resource type, sort order, period/grade/subject, and price or recommendation.
 * Each popup writes its choice into plain String fields (filter, order, gradationId, gradeId,
 * courseCode, priceno, priceyes, systemRecommend, expertRecommend). setParam reads those fields
 * into the request map for every getData call. Any confirmed change goes through setInitalState,
 * which resets page to 1 and reloads; scrolling to the end calls getData(false) to append the next
 * page while the adapter still allows loading more. Tapping a row routes by file suffix and
 * typeCode to a player or a detail screen.
 */
package com.brabefen.zhiancloud.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.adapter.ResourceNewShowAdapter;
import com.brabefen.zhiancloud.adapter.ResourceTypeAdapter;
import com.brabefen.zhiancloud.model.BaseListDataModel;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.ResourceConditionModel;
import com.brabefen.zhiancloud.model.ResourceCourseModel;
import com.brabefen.zhiancloud.model.ResourceGradaModel;
import com.brabefen.zhiancloud.model.ResourceGradationModel;
import com.brabefen.zhiancloud.model.ResourceGradeModel;
import com.brabefen.zhiancloud.model.ResourceType;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.retrofit.RequestManager;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.ToastUtil;
import com.brabefen.zhiancloud.view.ImgTextView;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.brabefen.zhiancloud.view.flowlayout.FlowLayout;
import com.brabefen.zhiancloud.view.flowlayout.TagAdapter;
import com.brabefen.zhiancloud.view.flowlayout.TagFlowLayout;
import com.brabefen.zhiancloud.view.popup.BasePopupWindow;
import com.brabefen.zhiancloud.view.recycleview.OnRecyclerItemClickListener;
import com.brabefen.zhiancloud.view.recycleview.RecyclerOnScrollListener;
import com.brabefen.zhiancloud.view.threeUninView.ThreeUniView;

import cwj.androidfilemanage.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Class Note:教学资源页面
 * 
 */
public class TeachResourcesNewShowActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Every BindView field is filled by ButterKnife.bind in onCreate, so each one is null until
     * that call has run.
     */
    @BindView(R.id.headerTitle)
    TitleHeaderBar headerTitle;
    @BindView(R.id.itv_allAction)
    ImgTextView itvAllAction;
    @BindView(R.id.itv_sort_type)
    ImgTextView itv_sort_type;
    @BindView(R.id.itv_grad_section)
    ImgTextView itv_grad_section;

    @BindView(R.id.itv_filter)
    ImgTextView itvFilter;
    @BindView(R.id.view_divider)
    View view_divider;
    /**
     * This bar is the anchor for all four popups; showPopupwindow drops each one down from it at
     * zero offset.
     */
    @BindView(R.id.ll_fliter)
    LinearLayout llFilter;
    @BindView(R.id.rlv_action)
    RecyclerView rlvAction;
    @BindView(R.id.srl_action)
    SwipeRefreshLayout swipeContainer;
    /**
     * showNoData makes this visible, in place of the swipe container, whenever the loaded list is
     * empty.
     */
    @BindView(R.id.empty)
    LinearLayout empty;
    @BindView(R.id.show_gradation)
    TextView show_gradation;

    /**
     * Each popup is built on first use and then kept. Later opens reuse the same window, so the
     * tag state inside it survives between openings.
     */
    private BasePopupWindow typePopWindow;
    private BasePopupWindow sortTypePopupwindow;
    private BasePopupWindow filterPop;
    private BasePopupWindow gradationPop;
    private TagAdapter popSubjectPopAdapter;
    private TagAdapter popPeriodAdapter;
    private TagAdapter popGradleAdapter;
    /**
     * Built once in initView over reSourceConditionList and attached to tagFlow_filters only when
     * showFilterPop first inflates that layout.
     */
    private TagAdapter popFilterAdapter;

    /**
     * Each holds "1" when its recommendation condition is chosen and "" otherwise. At most one of
     * these and priceno/priceyes is non-empty after a condition tap.
     */
    private String expertRecommend = "",systemRecommend = "";
    private ArrayList<ResourceType> typeList = new ArrayList<>();
    /**
     * A flat list of type entries for the type popup, with each top-level type followed by its
     * child types. getAllTypes fills it and never clears it.
     */
    private ArrayList<ResourceType> resourceTypeList = new ArrayList<>();
    private boolean isCanShare;
    /**
     * Rows shown by the resource adapter. A page-1 response clears it and any successful response
     * appends to it; item clicks index into it by adapter position.
     */
    private ArrayList<MobileResourceInfoModel> list = new ArrayList<>();
    /**
     * Five fixed conditions whose list positions 0 to 4 are what the tag click handler switches
     * on, so their order must match that handler.
     */
    private ArrayList<ResourceConditionModel> reSourceConditionList = new ArrayList<>();
    private ArrayList<ResourceGradationModel> gradationList = new ArrayList<>();

    /**
     * gradaList and gradeModel are appended together in getGradationData, so index i in both
     * refers to the same period. The period click handler relies on that pairing.
     */
    private List<ResourceGradaModel> gradaList = new ArrayList<>();
    private List<ResourceGradeModel> gradeList = new ArrayList<>();
    private List<List<ResourceGradeModel>> gradeModel = new ArrayList<>();
    ResourceTypeAdapter popAdapter;
    /**
     * The next page to request. It starts at 1, is reset to 1 before any reload, and rises by one
     * after every successful response.
     */
    private int page = 1;
    /**
     * Page size sent to the server. A page with fewer rows than this turns off load-more.
     */
    private int size = 20;
    private int flag = 0;
    private String keywords = "";
    private String filtrate = "";
    private String sortType = "";
    private String typeId = "";
    /**
     * The base of the filter parameter. It starts as "userId=" plus the user id and is rebuilt
     * with a typeCode part when a type is picked; setParam appends the other conditions to it.
     */
    private String filter = "";
    /**
     * Empty for default order, otherwise one "field=desc" pair set by the sort popup.
     */
    private String order = "";
    private String gradeId = "";
    private String gradationId = "";
    private String courseCode = "";
    /**
     * priceno and priceyes hold "true" for the free and paid conditions respectively, and ""
     * otherwise.
     */
    private String priceno = "";
    private String priceyes = "";
    private String typeCode = "";
    private ResourceNewShowAdapter adapter;
    private TagFlowLayout tagFlowPeriod;
    private TagFlowLayout tagFlowGradle;
    private TagFlowLayout tagFlowSubject;
    private TagFlowLayout tagFlow_filters;
    private List<ResourceCourseModel> courseList = new ArrayList<>();
    private ThreeUniView threeUniView;
    private String userId;
    private LayoutInflater inflater;
    private DisplayMetrics dm;
    private Bundle bd;

    /**
     * Order matters: setContentView must come before ButterKnife.bind, and bind must come before
     * initView, which uses the bound views. initListener runs last, so its refresh listener is the
     * one that stays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_resources);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    /**
     * Sets up the list, the type and condition popups and the row click routing, then fires the
     * first page request and the period/grade request in parallel.
     */
    private void initView() {
        // The user id is read once here and embedded in every filter string, including the ones
        // rebuilt when a type is chosen.
        userId = CustomApplication.getApplication().getPreferenceConfig().getString("userId", "");
        filter = "userId=" + userId;
        headerTitle.setTitle("教学资源");
        dm = new DisplayMetrics();
        // The screen width measured here is used as the width of every popup.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        inflater = LayoutInflater.from(this);
        headerTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //资源列表
        rlvAction.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(me);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rlvAction.setLayoutManager(layoutManager);
        rlvAction.addItemDecoration(new DividerItemDecoration(me, RecyclerView.VERTICAL));
        adapter = new ResourceNewShowAdapter(this);
        adapter.setList(list);
        rlvAction.setAdapter(adapter);
        // Load-more starts enabled; getData turns it off once a page comes back shorter than size.
        adapter.setShowNotify(false);
        adapter.setCanLoadMore(true);

        // Position 0 clears the price and recommendation conditions, 1 and 2 are the two price
        // options, and 3 and 4 are the two recommendation options.
        reSourceConditionList.add(new ResourceConditionModel("全部", ""));
        reSourceConditionList.add(new ResourceConditionModel("免费", "1"));
        reSourceConditionList.add(new ResourceConditionModel("付费", "2"));
        reSourceConditionList.add(new ResourceConditionModel("系统推优","3"));
        reSourceConditionList.add(new ResourceConditionModel("专家推优","4"));



        // When the list is scrolled to its end, the next page is appended, but only while the
        // adapter still allows loading more. That flag is the only guard here against a request
        // for a page past the last one.
        rlvAction.addOnScrollListener(new RecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (adapter.isCanLoadMore() ){
                    getData(false);
                }
            }
        });
        // 刷新
        swipeContainer.setOnRefreshListener(this);
        //教学分类;筛选类型
        initTypePopWindow();
        // Renders each condition as a tag whose colour, background and check icon follow its
        // isCheck flag, so a call to onChanged redraws the whole selection.
        popFilterAdapter = new TagAdapter<ResourceConditionModel>(reSourceConditionList) {

            @Override
            public View getView(FlowLayout parent, final int position, ResourceConditionModel popFilterModel) {
                View conditionPopView = inflater.inflate(R.layout.pop_resource_filter, tagFlow_filters, false);
                LinearLayout linearLayout = (LinearLayout) conditionPopView.findViewById(R.id.layout);
                TextView textView = (TextView) conditionPopView.findViewById(R.id.tv_name);
                ImageView image = (ImageView) conditionPopView.findViewById(R.id.iv);
                textView.setText(reSourceConditionList.get(position).name);
                if (reSourceConditionList.get(position).isCheck) {
                    image.setVisibility(View.VISIBLE);
                    textView.setTextColor(Color.parseColor("#2babee"));
                    linearLayout.setBackgroundResource(R.drawable.shape_filter_checked);
                } else {
                    image.setVisibility(View.GONE);
                    textView.setTextColor(Color.parseColor("#666666"));
                    linearLayout.setBackgroundResource(R.drawable.shape_filter_normal);
                }
                // The click listener is assigned on every getView call; each assignment installs
                // the same behaviour, and the last one stays in place.
                tagFlow_filters.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        ResourceConditionModel resourceConditionModel = reSourceConditionList.get(position);
                        // All conditions are unchecked first, so the toggle below always leaves
                        // the tapped one checked. This makes the group single-choice; tapping the
                        // checked tag again keeps it checked.
                        for (int x = 0; x< reSourceConditionList.size(); x++){
                            reSourceConditionList.get(x).isCheck = false;
                        }
                        resourceConditionModel.isCheck = !resourceConditionModel.isCheck;
                        // Only the fields change here; nothing is queried until the confirm button
                        // runs setInitalState. For example, tapping position 2 sets priceyes to
                        // "true" and empties the other three fields.
                        if (position == 0){
                            priceno = "";
                            priceyes = "";
                            systemRecommend = "";
                            expertRecommend = "";
                        }else if (position == 1){
                            priceno = "true";
                            priceyes = "";
                            systemRecommend = "";
                            expertRecommend = "";
                        }else if (position == 2){
                            priceyes = "true";
                            priceno = "";
                            systemRecommend = "";
                            expertRecommend = "";
                        }else if (position == 3){
                            systemRecommend = "1";
                            expertRecommend = "";
                            priceyes = "";
                            priceno = "";
                        }else if (position == 4){
                            expertRecommend = "1";
                            systemRecommend = "";
                            priceyes = "";
                            priceno = "";
                        }
                        // Redraws every tag so the check marks match the flags just set.
                        tagFlow_filters.onChanged();
                        return true;
                    }
                });
                return conditionPopView;
            }
        };

        // The first load uses page 1 with only the userId filter and default order. Passing true
        // makes the response replace the list rather than append to it.
        getData(true);
        // Fills the period and grade lists before the period popup is opened; if the popup is
        // opened earlier, those lists are still empty.
        getGradationData();
        rlvAction.addOnItemTouchListener(new OnRecyclerItemClickListener(rlvAction) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                Bundle bd = new Bundle();
                // The adapter position indexes straight into list, which holds the rows the
                // adapter displays.
                int position = vh.getAdapterPosition();
                MobileResourceInfoModel reSourceInfoModel = list.get(position);
                // A resource counts as video when its suffix ends with any entry of the
                // fileEndingVideo array resource. Videos go to a player, and everything else is
                // routed by typeCode below.
                if (checkEndsWithInStringArray(reSourceInfoModel.getSuffix(), getResources().getStringArray(R.array.fileEndingVideo))) {
                    // A video passed by either the school or the district audit opens
                    // TeachResourcesPlayerActivity with its id; otherwise PlayerActivity gets only
                    // the stream URL. Both URLs are the same playlist path built from the file id.
                    if (reSourceInfoModel.getSchoolAudit() == 1 || reSourceInfoModel.getDistrictAudit() == 1){

                        String videoUrl = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/" + reSourceInfoModel.getFileId() + "/playlist.m3u8";
                        bd.putString("videoUrl",videoUrl);
                        bd.putString("resId",reSourceInfoModel.getId());
                        startActivity(TeachResourcesPlayerActivity.class,bd);
                    }else {
                        bd.putString("url",  "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/" + reSourceInfoModel.getFileId() + "/playlist.m3u8");
                        startActivity(PlayerActivity.class,bd);
                    }
                } else {
                    // For non-video items, sharing is allowed under the same audit rule used for
                    // videos. The flag is passed to the package and file detail screens.
                    if (reSourceInfoModel.getSchoolAudit() == 1 || reSourceInfoModel.getDistrictAudit() == 1){
                        isCanShare = true;
                    }else {
                        isCanShare = false;
                    }
                    // typeCodes "5", "7", "0" and "8" each open their own detail screen, and the
                    // question and work screens receive only the id.
                    if (reSourceInfoModel.getTypeCode().equals("5")){
                        bd.putString("id",reSourceInfoModel.getId());
                        startActivity(ResourceQuestionDetailActivity.class,bd);
                    }
                    else if (reSourceInfoModel.getTypeCode().equals("7")){
                        bd.putString("id",reSourceInfoModel.getId());
                        startActivity(ResourceWorkDetailActivity.class,bd);
                    }
                    else if (reSourceInfoModel.getTypeCode().equals("0")){
                        bd.putString("resId",reSourceInfoModel.getId());
                        bd.putBoolean("isCanShare",isCanShare);
                        startActivity(ResourcePackageDetailActivity.class,bd);
                    }
                    else if (reSourceInfoModel.getTypeCode().equals("8")){
                        bd.putString("resId",reSourceInfoModel.getId());
                        bd.putBoolean("isCanShare",isCanShare);
                        startActivity(ResourceTeachPackageDetailActivity.class,bd);
                    }else{
                        bd.putString("id",reSourceInfoModel.getId());
                        bd.putString("fileId",reSourceInfoModel.getFileId());
                        bd.putBoolean("isCanShare",isCanShare);
                        bd.putString("title",reSourceInfoModel.getTitle()+reSourceInfoModel.getSuffix());
                        startActivity(ResourceFileDetailActivity.class,bd);
                    }
                }

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }
        });
    }

    /**
     * Asks the file system service for a resource's conversion result. A body of "-1" shows a
     * toast, "1" opens PlayerActivity with the given url, and any other body does nothing.
     */
    public void ConvertResult(String resourceId,final String url){
        Call<String> call = RetrofitClient.getFileSystemInerFace(this).ConvertResult(resourceId);
        RequestManager.addCall(call);
        call.enqueue(new ResponseCallBack<String>(call,me,true,"正在查询视频转码结果") {
            @Override
            public void onSuccess(Response<String> response) {
                if (response != null){
                    // response.body() is dereferenced without a null check, unlike the other
                    // callbacks in this class, which test body() first.
                    if (response.body().equals("-1")){
                        ToastUtil.showShortMessage(me,"视频正在转码");
                    }else if (response.body().equals("1")){
                        Bundle bd = new Bundle();
                        bd.putString("url", url);
                        startActivity(PlayerActivity.class,bd);
                    }

                }
            }

            @Override
            public void onField() {

            }
        });
    }


    /**
     * 筛选条件对话框
     */
    private void showGradationPop() {
        // The period/grade/subject popup is inflated and wired only on the first call; later calls
        // just show the same window again.
        if (null == gradationPop) {
            View conditionPopView = inflater.inflate(R.layout.pop_resource_gradation, null);
            tagFlowPeriod = (TagFlowLayout) conditionPopView.findViewById(R.id.tagFlow_period);
            tagFlowGradle = (TagFlowLayout) conditionPopView.findViewById(R.id.tagFlow_gradle);
            tagFlowSubject = (TagFlowLayout) conditionPopView.findViewById(R.id.tagFlow_subject);
            TextView filterClear = (TextView) conditionPopView.findViewById(R.id.filter_clear);
            TextView filterOver = (TextView) conditionPopView.findViewById(R.id.filter_over);

            //学段
            tagFlowPeriod.setAdapter(new TagAdapter<ResourceGradaModel>(gradaList) {

                // The period tags are drawn from gradaList. Each tag's look follows its isCheck
                // flag, the same way the condition tags do.
                @Override
                public View getView(FlowLayout parent, final int position, ResourceGradaModel popFilterModel) {
                    View conditionPopView = inflater.inflate(R.layout.pop_resource_filter, tagFlowPeriod, false);
                    LinearLayout linearLayout = (LinearLayout) conditionPopView.findViewById(R.id.layout);
                    TextView textView = (TextView) conditionPopView.findViewById(R.id.tv_name);
                    ImageView image = (ImageView) conditionPopView.findViewById(R.id.iv);
                    textView.setText(popFilterModel.getGradationName());
                    if (popFilterModel.isCheck()) {
                        image.setVisibility(View.VISIBLE);
                        textView.setTextColor(Color.parseColor("#2babee"));
                        linearLayout.setBackgroundResource(R.drawable.shape_filter_checked);
                    } else {
                        image.setVisibility(View.GONE);
                        textView.setTextColor(Color.parseColor("#666666"));
                        linearLayout.setBackgroundResource(R.drawable.shape_filter_normal);
                    }

                    return conditionPopView;
                }
            });
            // Picking a period selects it and also replaces the grade tags with that period's
            // grades, so grade and subject choices always belong to the checked period.
            tagFlowPeriod.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, final int position, FlowLayout parent) {


                    // gradaList and gradeModel share indices, so this position also selects the
                    // grade list used below.
                    gradationId = gradaList.get(position).getId();
                    // the old period's grade and subject go with it
                    gradeId = "";
                    courseCode = "";
                    courseList.clear();
                    tagFlowSubject.onChanged();
                    ResourceGradaModel resourceGradaModel = gradaList.get(position);
                    for (int x = 0; x< gradaList.size(); x++){
                        gradaList.get(x).setCheck(false);
                    }
                    // Every period was just unchecked, so this always checks the tapped one;
                    // periods behave as single-choice.
                    resourceGradaModel.setCheck(!resourceGradaModel.isCheck());

                    // gradeModel.get(position) relies on gradeModel having at least as many
                    // entries as gradaList, which the paired appends in getGradationData provide.
                    if (gradeModel != null && gradeModel.size() > 0){
                        final List<ResourceGradeModel> item = gradeModel.get(position);
                        if (gradeModel != null && gradeModel.size() > 0 && item != null && item.size() > 0) {
                            // Grades left checked from an earlier visit to this period are
                            // cleared, since gradeId was just reset to "".
                            for (int j = 0; j < item.size(); j++){
                                if (item.get(j).isCheck()){
                                    item.get(j).setCheck(false);
                                }
                            }
                            // A fresh adapter is set on every period tap, so the grade layout
                            // always shows only the current period's grades.
                            tagFlowGradle.setAdapter(new TagAdapter<ResourceGradeModel>(item) {
                                @Override
                                public View getView(FlowLayout parent, final int position1, ResourceGradeModel grade) {
                                    View conditionPopView = inflater.inflate(R.layout.pop_resource_filter, tagFlowGradle, false);
                                    TextView textView = (TextView) conditionPopView.findViewById(R.id.tv_name);
                                    ImageView image = (ImageView) conditionPopView.findViewById(R.id.iv);
                                    textView.setText(grade.getGradeName());
                                    LinearLayout linearLayout = (LinearLayout) conditionPopView.findViewById(R.id.layout);
                                    if (grade.isCheck()) {
                                        image.setVisibility(View.VISIBLE);
                                        textView.setTextColor(Color.parseColor("#2babee"));
                                        linearLayout.setBackgroundResource(R.drawable.shape_filter_checked);
                                    } else {
                                        image.setVisibility(View.GONE);
                                        textView.setTextColor(Color.parseColor("#666666"));
                                        linearLayout.setBackgroundResource(R.drawable.shape_filter_normal);
                                    }
                                    return conditionPopView;
                                }
                            });
                            // The grade listener is replaced on each period tap and captures that
                            // period's grade list as item, so a position here indexes the current
                            // period's grades.
                            tagFlowGradle.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public boolean onTagClick(View view, int position, FlowLayout parent) {
                                    // This assigns the activity's gradeId field.
                                    gradeId = item.get(position).getId();
                                    // The subject belongs to the previous grade, so it is cleared
                                    // before the subjects for the new grade are fetched.
                                    courseCode = "";
                                    for (int x = 0; x< item.size(); x++){
                                        item.get(x).setCheck(false);
                                    }
                                    item.get(position).setCheck(!item.get(position).isCheck());


                                    // getCourse replaces courseList and sets a new subject adapter
                                    // when the response arrives; until then the subject tags are
                                    // the ones emptied by the period tap.
                                    getCourse(gradeId);
                                    tagFlowGradle.onChanged();
                                    return true;
                                }
                            });
                        }
                    }

                    tagFlowPeriod.onChanged();

                    return true;
                }
            });

            //科目
            tagFlowSubject.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                // Picking a subject sets courseCode and makes the subject tags single-choice in
                // the same way as periods and grades.
                @Override
                public boolean onTagClick(View view, final int position, FlowLayout parent) {
                    // The guard covers only the code lookup; the get on the next line still
                    // indexes courseList directly.
                    if (courseList != null && courseList.size() >0){
                        courseCode = courseList.get(position).getCode();
                    }
                    ResourceCourseModel resourceCourseModel = courseList.get(position);
                    for (int x = 0; x< courseList.size(); x++){
                        courseList.get(x).setCheck(false);
                    }
                    resourceCourseModel.setCheck(!resourceCourseModel.isCheck());


                    tagFlowSubject.onChanged();
                    return true;
                }
            });
            // Clearing resets the three ids and all visible checks but does not reload; the list
            // keeps its old rows until the confirm button is pressed.
            filterClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gradationId = "";
                    gradeId = "";
                    courseCode = "";

                    // This finds the last checked period, or 0 when none is checked. Only that
                    // period's grades are unchecked, when gradeModel holds them.
                    int index = 0;
                    for (int a = 0;a< gradaList.size(); a++){
                        ResourceGradaModel check = gradaList.get(a);
                        if (check.isCheck()){
                            index = a;
                        }
                        check.setCheck(false);
                    }

                    // The size check keeps the lookup in range when gradeModel has fewer entries,
                    // e.g. before the grade data has arrived.
                    if (gradeModel.size() > index) {
                        for (int b= 0;b<gradeModel.get(index).size();b++){
                            gradeModel.get(index).get(b).setCheck(false);
                        }
                    }

                    for (int y = 0;y<courseList.size(); y++){
                        courseList.get(y).setCheck(false);
                    }

                    // All three tag layouts are redrawn so that every check mark disappears at
                    // once.
                    tagFlowPeriod.onChanged();
                    tagFlowGradle.onChanged();
                    tagFlowSubject.onChanged();
                }
            });
            // Confirming reloads from page 1 with whatever ids are currently set, then closes the
            // popup.
            filterOver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    setInitalState();

                    if (gradationPop != null && gradationPop.isShowing()){
                        gradationPop.dismiss();
                    }
                }
            });
            // The popup spans the full screen width and wraps its content height; the last
            // argument makes it focusable.
            gradationPop = new BasePopupWindow(conditionPopView, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            createPopupwindow(gradationPop);
        }
        showPopupwindow(gradationPop);
    }
    /**
     * Loads the resource types once. It builds typeList with a leading "all" entry that has an
     * empty code, then flattens each entry and its children into resourceTypeList for the type
     * popup's list view.
     */
    private void getAllTypes() {
        Call<BaseModel<List<ResourceType>>> call = RetrofitClient.getApiInterface(me).getResourceTypes(userId);
        call.enqueue(new ResponseCallBack<BaseModel<List<ResourceType>>>(call,me,true,"") {
            @Override
            public void onSuccess(Response<BaseModel<List<ResourceType>>> response) {
                if (response != null && response.body() !=null){
                    if (response.body().data != null){
                        // typeList is rebuilt on each response, but the "all" entry and the server
                        // types are added only when the response holds at least one type.
                        if (typeList.size() > 0){
                            typeList.clear();
                        }
                        if (response.body().data.size() > 0){
                            ResourceType resourceType = new ResourceType("", "全部类型");
                            typeList.add(resourceType);
                            for (ResourceType mResourceType:response.body().data){
                                mResourceType.setCheck(false);
                                typeList.add(mResourceType);
                            }
                        }
                    }


                    // Each entry is followed by its non-null children. For example, A with
                    // children A1 and A2, then B with none, gives "all", A, A1, A2, B, all at one
                    // level.
                    for (int i = 0;i < typeList.size(); i++) {
                        List<ResourceType> currentList = typeList.get(i).getResourceTypes();
                        resourceTypeList.add(typeList.get(i));
                        if (currentList != null && currentList.size() > 0) {
                            for (int j = 0;j < currentList.size(); j++) {
                                if (currentList.get(j) != null)
                                    resourceTypeList.add(currentList.get(j));
                            }
                        }
                    }
                    // Marks the first entry, the "all" type, as selected when any entry exists.
                    if (resourceTypeList.size() > 0){
                        popAdapter.setSelectItem(0);
                    }
                }
            }

            @Override
            public void onField() {

            }
        });
    }
    /**
     * Loads periods with their grades and keeps only the periods that have at least one grade.
     */
    private void getGradationData() {
        Call<BaseListDataModel<ResourceGradationModel>> call = RetrofitClient.getApiInterface(me).findGradation("1");
        call.enqueue(new ResponseCallBack<BaseListDataModel<ResourceGradationModel>>(call,me,true,"") {
            @Override
            public void onSuccess(Response<BaseListDataModel<ResourceGradationModel>> response) {
                if (response != null && response.body() !=null && response.body().data != null){
                    if (gradationList.size() > 0){
                        gradationList.clear();
                    }
                    gradationList.addAll(response.body().data);
                    // Periods with null or empty grade lists are skipped for both lists together,
                    // which keeps gradaList and gradeModel index-aligned.
                    for (int i = 0;i < gradationList.size(); i++) {
                        List<ResourceGradeModel> currentList = gradationList.get(i).getBaseGrades();
                        if (currentList != null && currentList.size() > 0) {
                            ResourceGradaModel resourceGradaModel = new ResourceGradaModel();
                            resourceGradaModel.setId(gradationList.get(i).getId());
                            resourceGradaModel.setGradationName(gradationList.get(i).getGradationName());
                            gradaList.add(resourceGradaModel);
                            gradeModel.add(currentList);
                        }
                    }
                }
            }

            @Override
            public void onField() {

            }
        });
    }
    /**
     * Fetches the subjects for one grade and rebuilds the subject tags from the result. A response
     * without data leaves the previous subjects in place.
     */
    private void getCourse(String gradeId) {
        Call<BaseListDataModel<ResourceCourseModel>> call = RetrofitClient.getApiInterface(me).getResourceCourse("1",gradeId);
        call.enqueue(new ResponseCallBack<BaseListDataModel<ResourceCourseModel>>(call,me,false,"") {
            @Override
            public void onSuccess(Response<BaseListDataModel<ResourceCourseModel>> response) {
                if (response != null && response.body() !=null && response.body().data != null){

                    // The list is cleared and refilled rather than replaced, so any adapter still
                    // holding courseList sees the new content.
                    if (courseList != null && courseList.size() > 0){
                        courseList.clear();
                    }
                    courseList.addAll(response.body().data);


                    // A new adapter is set after each fetch, so the subject layout redraws with
                    // the new subjects and none of them checked.
                    tagFlowSubject.setAdapter(new TagAdapter<ResourceCourseModel>(courseList) {
                        @Override
                        public View getView(FlowLayout parent, final int position, ResourceCourseModel course) {
                            View conditionPopView = inflater.inflate(R.layout.pop_resource_filter, tagFlowSubject, false);
                            TextView textView = (TextView) conditionPopView.findViewById(R.id.tv_name);
                            ImageView image = (ImageView) conditionPopView.findViewById(R.id.iv);
                            textView.setText(course.getCnName());
                            LinearLayout linearLayout = (LinearLayout) conditionPopView.findViewById(R.id.layout);
                            if (course.isCheck()) {
                                image.setVisibility(View.VISIBLE);
                                textView.setTextColor(Color.parseColor("#2babee"));
                                linearLayout.setBackgroundResource(R.drawable.shape_filter_checked);
                            } else {
                                image.setVisibility(View.GONE);
                                textView.setTextColor(Color.parseColor("#666666"));
                                linearLayout.setBackgroundResource(R.drawable.shape_filter_normal);
                            }

                            return conditionPopView;
                        }
                    });
                }
            }

            @Override
            public void onField() {

            }
        });
    }

    /**
     * Returns true as soon as the suffix ends with one entry, e.g. "a.mp4" matches an entry "mp4".
     * It returns false for an empty array or when nothing matches.
     */
    private boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
        for (String aEnd : fileEndings) {
            if (checkItsEnd.endsWith(aEnd))
                return true;
        }
        return false;
    }
    /**
     * All four filter bar buttons share this activity's onClick, which tells them apart by view
     * id.
     */
    private void initListener() {
        itvAllAction.setOnClickListener(this);
        itv_sort_type.setOnClickListener(this);
        itvFilter.setOnClickListener(this);
        itv_grad_section.setOnClickListener(this);

        //刷新
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // This listener replaces the one set in initView, so a pull-to-refresh runs dorefresh.
            @Override
            public void onRefresh() {
                dorefresh();
            }
        });
    }

    /**
     * Requests the page given by the page field with the current filters. With isUpdate true, the
     * response replaces the list and ends the refresh indicator; with false, it appends. A
     * response without data changes neither the list nor the refresh state.
     */
    private void getData(final boolean isUpdate) {
        Call<BaseModel<SimplePageModel>> call = RetrofitClient.getApiInterface(this).queryResources(setParam());
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call,this,true,"") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() !=null && response.body().data != null){
                    SimplePageModel simplePageModel = response.body().data;

                    // The old rows are cleared only once the new page arrives, so they stay on
                    // screen while the request is in flight.
                    if (isUpdate){
                        list.clear();
                        stopRefresh();
                    }
                    List<MobileResourceInfoModel> aaData = simplePageModel.getAaData();
                    // Load-more stays on only for a full page. With size 20, a page of 20 rows
                    // keeps it on, and a page of 7 turns it off. An empty page leaves the flag as
                    // it was.
                    if (aaData != null && aaData.size() > 0){
                        list.addAll(simplePageModel.getAaData());
                        if (simplePageModel.getAaData().size() < size){
                            adapter.setCanLoadMore(false);
                        }else {
                            adapter.setCanLoadMore(true);
                        }
                    }
                    // page advances even when the page came back empty; only the load-more flag
                    // stops further requests.
                    page ++;

                    // Switching between the empty view and the list happens after each successful
                    // response, before the adapter is notified.
                    showNoData();

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onField() {
                stopRefresh();
            }
        });
    }

    /**
     * Builds the request map: page, size, one semicolon-separated filter string and order. For
     * example, user u1 with grade g2 and nothing else gives
     * "userId=u1;gradeId=g2;gradationId=;courseCode=;priceno=;priceyes=;is_system_recommend=;is_expert_recommend=".
     * Empty conditions are still sent as empty values.
     */
    private HashMap<String, String> setParam() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", String.valueOf(page));
        hashMap.put("size", String.valueOf(size));
        // Every key is always appended in the same order, so an unused condition appears as "key="
        // rather than being left out.
        hashMap.put("filter",new StringBuffer(filter)
                .append(";gradeId="+gradeId)
                .append(";gradationId="+gradationId)
                .append(";courseCode="+courseCode)
                .append(";priceno="+priceno)
                .append(";priceyes="+priceyes)
                .append(";is_system_recommend="+systemRecommend)
                .append(";is_expert_recommend="+expertRecommend)
                .toString());
        // order is sent even when empty, which stands for the default sort.
        hashMap.put("order",order);
        return hashMap;
    }

    /**
     * Reloads page 1 for a pull gesture. stopRefresh runs at once, before the runnable posted by
     * startRefresh, so the indicator is switched on afterwards and is cleared again by the page-1
     * response or by a failure.
     */
    private void dorefresh() {
        startRefresh();
        page = 1;
        adapter.setCanLoadMore(true);
        getData(true);
        stopRefresh();

    }

    private void startRefresh() {
        if (null != swipeContainer) {
            // The state change is posted, so it runs on a later pass of the main thread. The
            // gesture stays disabled until a page-1 response or a failure calls stopRefresh.
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(true);
                    swipeContainer.setEnabled(false);
                }
            });
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike startRefresh, which posts its change.
     */
    private void stopRefresh() {
        if (null != swipeContainer) {
            swipeContainer.setRefreshing(false);

            swipeContainer.setEnabled(true);
        }
    }

    /**
     * Dispatches clicks from the filter bar and from the condition popup's clear and confirm
     * buttons, which showFilterPop also routes here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.itv_allAction:
                showPopupwindow(typePopWindow);
                break;


            case R.id.itv_sort_type:
                showSortTypePopupwindow();
                break;

            case R.id.itv_grad_section:
                showGradationPop();
                break;

            case R.id.itv_filter:
                showFilterPop();
                break;
            // Clearing the conditions resets the four fields and the check marks but does not
            // reload; confirm has to be pressed for the list to change.
            case R.id.filter_clear:
                priceno = "";
                priceyes = "";
                systemRecommend = "";
                expertRecommend = "";
                for (int i = 0; i< reSourceConditionList.size(); i++){
                    reSourceConditionList.get(i).isCheck = false;
                }
                tagFlow_filters.onChanged();
                break;
            // Joins the code of each index in the layout's selected set, separated by commas, and
            // drops the trailing comma. For example, indices 1 and 2 give "1,2", and an empty set
            // gives "".
            case R.id.filter_over:
                Set<Integer> selectedList = tagFlow_filters.getSelectedList();
                StringBuilder builder = new StringBuilder();
                for (Iterator<Integer> iterator = selectedList.iterator(); iterator.hasNext(); ) {
                    Integer next = iterator.next();
                    builder.append(reSourceConditionList.get(next).code);
                    builder.append(",");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                filtrate = builder.toString();

                // The reload takes its price and recommendation conditions from the fields set by
                // the tag clicks, through setParam.
                setInitalState();

                filterPop.dismiss();
                break;
        }
    }

    /**
     * Shared reload for every confirmed filter change: it resets paging, re-enables load-more and
     * fetches page 1 to replace the list.
     */
    private void setInitalState() {
        page = 1;
        adapter.setCanLoadMore(true);
        adapter.notifyDataSetChanged();
        getData(true);
    }

    /**
     * Builds the condition popup on first use and attaches the adapter made in initView. Before
     * this call, tagFlow_filters is null.
     */
    private void showFilterPop() {
        if (null == filterPop) {
            View conditionPopView = inflater.inflate(R.layout.pop_resource_condition_select, null);
            tagFlow_filters = (TagFlowLayout) conditionPopView.findViewById(R.id.tagFlow_filters);
            TextView filterClear = (TextView) conditionPopView.findViewById(R.id.filter_clear);
            TextView filterOver = (TextView) conditionPopView.findViewById(R.id.filter_over);
            tagFlow_filters.setAdapter(popFilterAdapter);
            // Clear and confirm go to the activity's onClick, which matches their ids
            // R.id.filter_clear and R.id.filter_over.
            filterClear.setOnClickListener(this);
            filterOver.setOnClickListener(this);

            filterPop = new BasePopupWindow(conditionPopView, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            createPopupwindow(filterPop);
        }
        showPopupwindow(filterPop);
    }

    /**
     * Builds the sort popup once. Picking an option sets order, copies the option's label onto the
     * sort button, closes the popup and reloads.
     */
    private void showSortTypePopupwindow() {
        if (sortTypePopupwindow == null) {
            View contentView = inflater.inflate(R.layout.pop_resource_sort_type, null);
            RadioGroup radiogroup = (RadioGroup) contentView.findViewById(R.id.radiogroup);
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // RadioGroup calls this only when the checked id changes, so choosing the
                    // option that is already checked does not reload.
                    RadioButton radioButton = (RadioButton) radioGroup.findViewById(i);
                    // An id outside the four cases leaves order as it was, but the label, dismiss
                    // and reload below still run.
                    switch (i) {
                        case R.id.sort_default:
                            order = "";
                            break;
                        case R.id.sort_score:
                            order = "commentScore=desc";
                            break;
                        case R.id.sort_download:
                            order = "downloadCount=desc";
                            break;
                        case R.id.sort_create_time:
                            order = "createTime=desc";
                            break;
                    }
                    itv_sort_type.setText(radioButton.getText().toString());
                    sortTypePopupwindow.dismiss();

                    setInitalState();
                }
            });
            sortTypePopupwindow = new BasePopupWindow(contentView, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            createPopupwindow(sortTypePopupwindow);
        }
        showPopupwindow(sortTypePopupwindow);
    }

    /**
     * Common setup applied once to each popup right after it is created and before its first show.
     */
    private void createPopupwindow(BasePopupWindow pop) {
        // 设置弹框可获取焦点
        pop.setFocusable(true);
        // 设置弹框触摸外部区域可取消，设置此方法才能点击弹框外部区域使弹框消失
        pop.setOutsideTouchable(true);
        // PopupWindow needs a non-null background to handle outside touches and the back key on
        // older platform versions, so an empty BitmapDrawable is set.
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        pop.setAnimationStyle(R.style.PopupAnimIn);
        // 是弹框不覆盖输入法（设置此方法后弹框会被输入法挤上去）
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.init();
    }

    /**
     * Shows a popup below the filter bar, dimming the area under it. A popup that is already
     * showing is left alone, so a second tap on its button does nothing.
     */
    private void showPopupwindow(BasePopupWindow pop) {
        if (pop != null && !pop.isShowing()) {
            pop.setDarkStyle(-1);
            pop.setDarkColor(Color.parseColor("#a0000000"));
            pop.resetDarkPosition();
            pop.darkBelow(llFilter);
            pop.showAsDropDown(llFilter, 0, 0);
        }
    }

    /**
     * 初始化资源类型弹框
     */
    private void initTypePopWindow() {
        // Guarded by the null check, so the type popup and its one getAllTypes request are created
        // at most once per activity.
        if (typePopWindow == null){
            //pop定义
            View popThreeUniView = inflater.inflate(R.layout.three_uni_view, null);
            ListView lvThirdClass = (ListView) popThreeUniView.findViewById(R.id.third);
            popAdapter = new ResourceTypeAdapter(this);
            lvThirdClass.setAdapter(popAdapter);
            popAdapter.setList(resourceTypeList);
            lvThirdClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The list view passes only positions of rows it shows, so i indexes
                    // resourceTypeList.
                    if (resourceTypeList != null && resourceTypeList.size() >= i){
                        ResourceType resourceType = resourceTypeList.get(i);
                        // Picking the type that is already checked keeps filter and the label
                        // unchanged, but the list is still reloaded below.
                        if (!resourceType.isCheck()){
                            popAdapter.setSelectItem(i);
                            typeCode = resourceType.getCode();

                            // Position 0 is the "all types" entry, which sends an empty typeCode;
                            // for example, a type with code 3 gives "userId=" plus the user id
                            // followed by ";typeCode=3".
                            if (i == 0){
                                filter = "userId="+userId+";typeCode=";
                            }else {
                                filter = "userId="+userId+";typeCode="+typeCode;
                            }
                            itvAllAction.setText(resourceType.getName());
                        }
                    }
                    // Any click reloads page 1 and closes the popup, whether or not the type
                    // changed.
                    setInitalState();
                    typePopWindow.dismiss();
                }
            });

            typePopWindow = new BasePopupWindow(popThreeUniView, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            createPopupwindow(typePopWindow);
            // Runs after popAdapter is attached to resourceTypeList, so the response can fill that
            // list and select its first entry.
            getAllTypes();
        }

    }

    /**
     * Reloads page 1 the same way dorefresh does, but without the immediate stopRefresh; the
     * response or a failure ends the indicator.
     */
    @Override
    public void onRefresh() {
        startRefresh();
        adapter.setCanLoadMore(true);
        page = 1;
        getData(true);
    }

    /**
     * An empty list hides the swipe container entirely, so pull-to-refresh is unavailable until a
     * filter change brings back a non-empty page.
     */
    private void showNoData() {
        if (list.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            swipeContainer.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);
        }
    }
}
