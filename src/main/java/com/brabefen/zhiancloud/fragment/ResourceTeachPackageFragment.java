/*
 * Shows one teaching resource package: a header with title, download and collect counts, author
 * and avatar, then six sections (design, case, courseware, material, paper question, paper exam),
 * each shown as a list or, when its list is empty or null, as a placeholder text. newInstance
 * packs the package model and share flag into the arguments; onCreateView binds the views and
 * calls initView, which reads those arguments, fills the header and hands the six lists to
 * initRecyclerView. Tapping an item opens a video player, a file preview, or a question or exam
 * detail screen, depending on the section and the item's group code. The download button opens a
 * popup that lists every item from all six sections; tapping a row first reports the operation to
 * the server and then downloads that item's file through LoadOpenFile.
 */
package com.brabefen.zhiancloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.activity.BaseActivity;
import com.brabefen.zhiancloud.activity.PlayerActivity;
import com.brabefen.zhiancloud.activity.ResourcePackagePreviewActivity;
import com.brabefen.zhiancloud.activity.ResourceQuestionDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceWorkDetailActivity;
import com.brabefen.zhiancloud.activity.ResourcesManageActivity;
import com.brabefen.zhiancloud.adapter.ResourcesTeachPackageAdapter;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.model.ResourceTeachPackageModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.GlideLoader;
import com.brabefen.zhiancloud.utils.LoadOpenFile;
import com.brabefen.zhiancloud.view.CircleImageView;
import com.brabefen.zhiancloud.view.popup.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Must be attached to a BaseActivity, because onAttach casts the context to it; every view field
 * below is injected by ButterKnife in onCreateView, before initView writes to any of them.
 */
public class ResourceTeachPackageFragment extends BaseFragment {

    private static final int size = 10;
    @BindView(R.id.civ_head)
    CircleImageView head;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_download_count)
    TextView downloadCount;
    @BindView(R.id.tv_collect_count)
    TextView collectCount;
    @BindView(R.id.tv_author_name)
    TextView authorName;
    @BindView(R.id.rv_design)
    RecyclerView rvDesign;
    @BindView(R.id.tv_design)
    TextView tvDesign;
    @BindView(R.id.rv_case)
    RecyclerView rvCase;
    @BindView(R.id.tv_case)
    TextView tvCase;
    @BindView(R.id.tv_course)
    TextView tvCourse;
    @BindView(R.id.rv_course)
    RecyclerView rvCourse;
    @BindView(R.id.tv_materia)
    TextView tvMateria;
    @BindView(R.id.rv_materia)
    RecyclerView rvMateria;
    @BindView(R.id.rv_question)
    RecyclerView rvQuestion;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.tv_exam)
    TextView tvExam;
    @BindView(R.id.rv_exam)
    RecyclerView rvExam;
    @BindView(R.id.tv_download)
    TextView download;
    @BindView(R.id.view_line)
    View line;
    @BindView(R.id.tv_share)
    TextView share;
    /**
     * Passed to darkBelow each time the download popup is opened.
     */
    @BindView(R.id.tv)
    TextView textView;
    /**
     * Reference view for placing the popup: its screen position and height decide where the
     * popup's bottom edge lands.
     */
    @BindView(R.id.ll_layout)
    LinearLayout layout;
    /**
     * Popup last set up by showPopWindow; it is assigned at the end of each call and read at click
     * time by the popup's close and download buttons to dismiss it.
     */
    private BasePopupWindow basePopWindow;

    /**
     * Package model taken from the arguments; its id also goes into the operate call in
     * downloadResource, so that call needs initView to have found a model.
     */
    private MobileResourceInfoModel data;
    private BasePopupWindow sharePopWindow;
    private BasePopupWindow downloadPopWindow;
    /**
     * The six section lists start out empty, so with no arguments every section shows its
     * placeholder; initView replaces them with the model's lists, which may be null, hence the
     * null checks wherever they are read.
     */
    private ArrayList<ResourcePackageModel> designList = new ArrayList<>();
    private ArrayList<ResourcePackageModel> caseList = new ArrayList<>();
    private ArrayList<ResourcePackageModel> courseList = new ArrayList<>();
    private ArrayList<ResourcePackageModel> materiaList = new ArrayList<>();
    private ArrayList<ResourcePackageModel> questionList = new ArrayList<>();
    private ArrayList<ResourcePackageModel> examList = new ArrayList<>();
    /**
     * One adapter per section, created only when that section's list has at least one item;
     * otherwise it stays null.
     */
    private ResourcesTeachPackageAdapter designAdapter;
    private ResourcesTeachPackageAdapter caseAdapter;
    private ResourcesTeachPackageAdapter courseAdapter;
    private ResourcesTeachPackageAdapter materiaAdapter;
    private ResourcesTeachPackageAdapter questionAdapter;
    private ResourcesTeachPackageAdapter examAdapter;
    /**
     * Host activity stored by onAttach; used for the adapters, LoadOpenFile and the network
     * callback.
     */
    private BaseActivity context;
    private boolean isCanShare;
    /**
     * Package id from the model, passed to every section adapter.
     */
    private String id;
    private ResourceTeachPackageModel teachModel;
    /**
     * Index of the last tapped item in the design section; no other section's clicks update it.
     */
    private int currentPosition = 0;
    /**
     * Created in initView with the host activity; downloadResource uses it to fetch and save a
     * file.
     */
    private LoadOpenFile loadOpenFile;
    private List<Integer> positionList = new ArrayList<>();
    /**
     * Read from preferences in initView; an empty string when no value is stored.
     */
    private String userId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity, so the fragment is tied to
        // that activity type.
        this.context = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes from the XML are not
        // applied; binding has to happen before initView, which writes to the bound views.
        ViewGroup view =
                (ViewGroup) inflater.inflate(
                        R.layout.fragment_resource_package_teach, null);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * Preferred way to create the fragment: both values travel in the arguments Bundle, so
     * initView can read them again after the system recreates the fragment.
     */
    public static ResourceTeachPackageFragment newInstance(MobileResourceInfoModel data, boolean isCanShare) {
        ResourceTeachPackageFragment fragment = new ResourceTeachPackageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        bundle.putBoolean("isCanShare", isCanShare);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        // Falls back to an empty string when no user id is stored.
        userId = CustomApplication.getApplication().getPreferenceConfig().getString("userId", "");
        loadOpenFile = new LoadOpenFile(context);
        Bundle bundle = getArguments();
        // Without arguments or a model, the header keeps its layout defaults and initRecyclerView
        // sees the empty field lists, so every section shows its placeholder.
        if (bundle != null) {
            data = bundle.getParcelable("data");
            if (data != null) {
                id = data.getId();
                isCanShare = bundle.getBoolean("isCanShare");
                // Each getter result replaces the matching field list, and a null result is
                // allowed; initRecyclerView treats null like an empty list.
                teachModel = data.getResourcePrepare();
                designList = teachModel.getDesigList();
                caseList = teachModel.getCaseList();
                courseList = teachModel.getCoursewareList();
                materiaList = teachModel.getMaterialList();
                questionList = teachModel.getPaperQuestionList();
                examList = teachModel.getPaperExamList();
                title.setText(data.getTitle());
                downloadCount.setText(String.valueOf(data.getDownloadCount()));
                collectCount.setText(String.valueOf(data.getCollectCount()));
                // String.valueOf turns a null creator name into the text "null" rather than
                // throwing.
                authorName.setText(String.valueOf(data.getCreatorName()));
                // Avatar URL is the thumbnail path followed by the model's avatar value, loaded
                // into the round header image.
                new GlideLoader().loadPhotoImage(head, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + data.getCreateAvatar());
            }
        }
        // Runs whether or not a model was found, so the visibility of each section is always
        // decided.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Rule shared by all six sections: a list with at least one item gets a vertical
        // LinearLayoutManager, an adapter and a click listener; otherwise the list view is hidden
        // and its placeholder text shown.
        if (designList != null && designList.size() > 0) {
            designAdapter = new ResourcesTeachPackageAdapter(context, id);
            designAdapter.setList(designList);
            rvDesign.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvDesign.setAdapter(designAdapter);
            designAdapter.setOnItemClickListener(new ResourcesTeachPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Only the design section records the tapped position.
                    currentPosition = position;
                    ResourcePackageModel packageModel = designList.get(position);
                    // Group code "1" means a streamed video: for file id "abc" the player receives
                    // the URL ending in m3u8/abc/playlist.m3u8. Any other code opens the file
                    // preview screen.
                    if (packageModel.getGroupCode().equals("1")) {
                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/" + packageModel.getFileId() + "/playlist.m3u8");
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        // The preview gets the file id, a display name joined from title and
                        // suffix (title "Lesson" plus suffix ".pdf" gives "Lesson.pdf"), and the
                        // whole item as a Parcelable.
                        Bundle bundle = new Bundle();
                        bundle.putString("id", packageModel.getFileId());
                        bundle.putString("title", packageModel.getTitle() + packageModel.getSuffix());
                        bundle.putParcelable("item_select_class", packageModel);
                        startActivity(getActivity(), ResourcePackagePreviewActivity.class, bundle);
                    }
                }
            });
        } else {
            rvDesign.setVisibility(View.GONE);
            tvDesign.setVisibility(View.VISIBLE);
        }

        // The case, courseware and material sections route clicks exactly as the design section
        // does, but without recording currentPosition.
        if (caseList != null && caseList.size() > 0) {
            caseAdapter = new ResourcesTeachPackageAdapter(context, id);
            caseAdapter.setList(caseList);
            rvCase.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvCase.setAdapter(caseAdapter);
            caseAdapter.setOnItemClickListener(new ResourcesTeachPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ResourcePackageModel packageModel = caseList.get(position);
                    if (packageModel.getGroupCode().equals("1")) {
                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/" + packageModel.getFileId() + "/playlist.m3u8");
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", packageModel.getFileId());
                        bundle.putString("title", packageModel.getTitle() + packageModel.getSuffix());
                        bundle.putParcelable("item_select_class", packageModel);
                        startActivity(getActivity(), ResourcePackagePreviewActivity.class, bundle);
                    }
                }
            });
        } else {
            rvCase.setVisibility(View.GONE);
            tvCase.setVisibility(View.VISIBLE);
        }

        if (courseList != null && courseList.size() > 0) {
            courseAdapter = new ResourcesTeachPackageAdapter(context, id);
            courseAdapter.setList(courseList);
            rvCourse.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvCourse.setAdapter(courseAdapter);
            courseAdapter.setOnItemClickListener(new ResourcesTeachPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ResourcePackageModel packageModel = courseList.get(position);
                    if (packageModel.getGroupCode().equals("1")) {
                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/" + packageModel.getFileId() + "/playlist.m3u8");
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", packageModel.getFileId());
                        bundle.putString("title", packageModel.getTitle() + packageModel.getSuffix());
                        bundle.putParcelable("item_select_class", packageModel);
                        startActivity(getActivity(), ResourcePackagePreviewActivity.class, bundle);
                    }
                }
            });
        } else {
            rvCourse.setVisibility(View.GONE);
            tvCourse.setVisibility(View.VISIBLE);
        }

        if (materiaList != null && materiaList.size() > 0) {
            materiaAdapter = new ResourcesTeachPackageAdapter(context, id);
            materiaAdapter.setList(materiaList);
            rvMateria.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvMateria.setAdapter(materiaAdapter);
            materiaAdapter.setOnItemClickListener(new ResourcesTeachPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ResourcePackageModel packageModel = materiaList.get(position);
                    if (packageModel.getGroupCode().equals("1")) {
                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/" + packageModel.getFileId() + "/playlist.m3u8");
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", packageModel.getFileId());
                        bundle.putString("title", packageModel.getTitle() + packageModel.getSuffix());
                        bundle.putParcelable("item_select_class", packageModel);
                        startActivity(getActivity(), ResourcePackagePreviewActivity.class, bundle);
                    }
                }
            });
        } else {
            rvMateria.setVisibility(View.GONE);
            tvMateria.setVisibility(View.VISIBLE);
        }

        // Question items open their detail screen by the item's own id, not by its file id.
        if (questionList != null && questionList.size() > 0) {
            questionAdapter = new ResourcesTeachPackageAdapter(context, id);
            questionAdapter.setList(questionList);
            rvQuestion.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvQuestion.setAdapter(questionAdapter);
            questionAdapter.setOnItemClickListener(new ResourcesTeachPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ResourcePackageModel packageModel = questionList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", packageModel.getId());
                    startActivity(getActivity(), ResourceQuestionDetailActivity.class, bundle);
                }
            });
        } else {
            rvQuestion.setVisibility(View.GONE);
            tvQuestion.setVisibility(View.VISIBLE);
        }

        // Exam items also pass the item's own id, but open the work detail screen instead.
        if (examList != null && examList.size() > 0) {
            examAdapter = new ResourcesTeachPackageAdapter(context, id);
            examAdapter.setList(examList);
            rvExam.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvExam.setAdapter(examAdapter);
            examAdapter.setOnItemClickListener(new ResourcesTeachPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ResourcePackageModel packageModel = examList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", packageModel.getId());
                    startActivity(getActivity(), ResourceWorkDetailActivity.class, bundle);
                }
            });
        } else {
            rvExam.setVisibility(View.GONE);
            tvExam.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ButterKnife routes taps on both bound views to this method; the switch tells them apart by
     * view id.
     */
    @OnClick({R.id.tv_download, R.id.tv_share})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download:
                // The download popup's content is rebuilt on every tap, so it always lists the
                // items currently held in the section lists.
                showPopWindow(downloadPopWindow, R.layout.pop_resources_package_download);
                break;
            case R.id.tv_share:
                break;
        }
    }

    /**
     * Builds the content for the given layout, creates a window when none is passed in, dims the
     * screen, shows the window aligned to the bottom of the layout, and finally stores the window
     * in the field that the popup's buttons read.
     */
    private void showPopWindow(BasePopupWindow basePopWindow, int layoutResourceId) {
        View popView = null;
        // Only the download layout has content built here; for any other layout id popView stays
        // null.
        if (layoutResourceId == R.layout.pop_resources_package_download) {
            popView = LayoutInflater.from(getActivity()).inflate(layoutResourceId, null);
            ImageView close = (ImageView) popView.findViewById(R.id.iv_close);
            ListView listView = (ListView) popView.findViewById(R.id.lv);
            // The rows follow section order: design, case, courseware, material, question, exam; a
            // null section list is skipped.
            List<ResourcePackageModel> list = new ArrayList<>();
            if (designList != null) list.addAll(designList);
            if (caseList != null) list.addAll(caseList);
            if (courseList != null) list.addAll(courseList);
            if (materiaList != null) list.addAll(materiaList);
            if (questionList != null) list.addAll(questionList);
            if (examList != null) list.addAll(examList);
            listView.setAdapter(new PopAdapter(getActivity(), list));
            TextView tvDownload = (TextView) popView.findViewById(R.id.btn_download);
            // Dismisses through the field rather than the parameter; the field is assigned at the
            // end of this method, before any click can happen.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ResourceTeachPackageFragment.this.basePopWindow != null && ResourceTeachPackageFragment.this.basePopWindow.isShowing())
                        ResourceTeachPackageFragment.this.basePopWindow.dismiss();

                }
            });
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the resource management screen first, then closes the popup if it is
                    // still showing.
                    ResourceTeachPackageFragment.this.startActivity(ResourcesManageActivity.class);
                    if (ResourceTeachPackageFragment.this.basePopWindow != null && ResourceTeachPackageFragment.this.basePopWindow.isShowing())
                        ResourceTeachPackageFragment.this.basePopWindow.dismiss();
                }
            });
        }
        // A fresh window is built around the newly inflated view whenever the window passed in is
        // null.
        if (basePopWindow == null) {
            basePopWindow = new BasePopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            basePopWindow.setFocusable(true);
            basePopWindow.setOutsideTouchable(true);
            // A non-null background lets outside touches and the back key dismiss a PopupWindow on
            // older platform versions.
            basePopWindow.setBackgroundDrawable(new BitmapDrawable());
            basePopWindow.setAnimationStyle(R.style.PopupAnimIn);
            basePopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            basePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            basePopWindow.init();
        }
        // Dimming and placement are set up only when the window is not already visible, so a
        // second tap while it is open does not stack these calls.
        if (basePopWindow != null && !basePopWindow.isShowing()) {
            basePopWindow.setDarkStyle(-1);
            // Dim colour is black with alpha 0x33, that is 51 out of 255.
            basePopWindow.setDarkColor(Color.parseColor("#33000000"));
            basePopWindow.resetDarkPosition();
            basePopWindow.darkBelow(textView);
            // Place the popup so that its bottom lines up with the bottom of the layout
            int[] location = new int[2];
            // Worked example: layout top at y=200 on screen, layout height 1000, popup height 300
            // gives y = 1000 - 300 + 200 = 900, so the popup's bottom edge sits at 1200, the
            // bottom of the layout.
            layout.getLocationOnScreen(location);
            // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's
            // natural height before the window lays it out.
            basePopWindow.getContentView().measure(0, 0);
            int height = basePopWindow.getContentView().getMeasuredHeight();
            int whereY = layout.getHeight();
            basePopWindow.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], whereY - height + location[1]);
            basePopWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        }
        // Called even when the window was already showing, so property changes reach a visible
        // window.
        basePopWindow.update();
        this.basePopWindow = basePopWindow;
    }


    /**
     * Plain ListView adapter for the download popup; it holds the merged list built in
     * showPopWindow and shows each item's title joined with its suffix.
     */
    class PopAdapter extends BaseAdapter {
        private List<ResourcePackageModel> data;
        private Context context;

        public PopAdapter(Context context, List<ResourcePackageModel> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows never come through getItem; getView reads the list directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: a new row is inflated and its ViewHolder stored in the tag
            // only when no recycled view is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_package_download, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(data.get(position).getTitle() + data.get(position).getSuffix());
            // A new listener is set on every bind, so a recycled row always downloads the item it
            // currently shows, not the one it first showed.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadResource(data.get(position));
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the title TextView of a popup row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView textView;

        public ViewHolder(View v) {
            textView = (TextView) v.findViewById(R.id.tv_title);
        }
    }

    /**
     * Reports the download to the server first and downloads the file only after a successful
     * reply, so a failed call downloads nothing.
     */
    private void downloadResource(ResourcePackageModel item) {
        // Here data is the fragment's package model, not PopAdapter's list: the operate call
        // carries the package id with operation code 2, whichever item was tapped.
        Call<BaseModel<SimplePageModel>> operateCall = RetrofitClient.getApiInterface(context).operate(data.getId(), 2);
        operateCall.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(operateCall,context,false,""){

            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                // A reply without a body is treated like no reply and nothing is downloaded.
                if (response != null && response.body() != null) {
                    // The tapped item's file, saved under the item's own title and suffix.
                    loadOpenFile.load("http://203.0.113.10:8000/gateway/zuul/filesystem/file/download/" + item.getFileId(), item.getTitle() + item.getSuffix());
                }
            }

            @Override
            public void onField() {

            }
        });
    }

}
