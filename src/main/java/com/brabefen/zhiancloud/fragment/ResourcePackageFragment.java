/*
 * Shows one resource package. The fragment reads a MobileResourceInfoModel and a share flag from
 * its arguments, fills the header views, and lists the package's resources in a RecyclerView with
 * the first one checked. Tapping a row moves the check mark, records the row in currentPosition
 * and item, and reports it to the host activity through OnItemEventListener. The download button
 * opens a bottom popup that lists the same resources with the checked one first. Tapping an entry
 * there calls the operate endpoint and, once it answers, hands the file's download address to
 * LoadOpenFile.
 */
package com.brabefen.zhiancloud.fragment;

import android.content.Context;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.activity.BaseActivity;
import com.brabefen.zhiancloud.activity.ResourcesManageActivity;
import com.brabefen.zhiancloud.adapter.ResourcesPackageAdapter;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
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

public class ResourcePackageFragment extends BaseFragment {

    private static final int size = 10;

    private ResourcesPackageAdapter adapter;
    @BindView(R.id.rv_introduction)
    RecyclerView recyclerView;
    @BindView(R.id.tv_download)
    TextView download;
    @BindView(R.id.tv_download_count)
    TextView downloadCount;
    @BindView(R.id.tv_collect_count)
    TextView collectCount;
    @BindView(R.id.tv_author_name)
    TextView authorName;

    @BindView(R.id.civ_head)
    CircleImageView head;
    @BindView(R.id.tv_share)
    TextView share;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.ll_layout)
    LinearLayout layout;
    @BindView(R.id.view_line)
    View line;

    /**
     * Host activity, cast in onAttach; the adapter, the API client and LoadOpenFile all take it as
     * their context.
     */
    private BaseActivity context;
    private String id;
    private boolean isCanShare;

    /**
     * Rows shared by the RecyclerView adapter and the download popup; each row's check flag marks
     * the selected resource, and the models are the same objects held in data's resource list.
     */
    private ArrayList<ResourcePackageModel> list = new ArrayList<>();
    private BasePopupWindow downloadPopWindow;
    private BasePopupWindow basePopWindow;
    private BasePopupWindow sharePopWindow;

    /**
     * Index of the checked row in list. It starts at 0 to match initView checking row 0, and the
     * popup uses it to move that row to the front.
     */
    private int currentPosition = 0;
    private MobileResourceInfoModel data;//资源包数据
    /**
     * Last row tapped in the list; null until the first tap.
     */
    private ResourcePackageModel item;
    private String userId;
    private LoadOpenFile loadOpenFile;
    private String groupCode = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (BaseActivity) context;
        listener = (OnItemEventListener) getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource_package_introduction, null);
        // Binding has to come before initView, which writes into title, recyclerView and the other
        // bound fields.
        ButterKnife.bind(this, view);

        initView();

        return view;
    }

    /**
     * Stores the model as a Parcelable and the share flag under the keys "data" and "isCanShare",
     * which initView reads back; without these arguments the header stays empty.
     */
    public static ResourcePackageFragment newInstance(MobileResourceInfoModel data, boolean isCanShare) {
        ResourcePackageFragment fragment = new ResourcePackageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        bundle.putBoolean("isCanShare", isCanShare);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Views owned by the host activity rather than this fragment's layout, looked up in initView;
     * linearLayout is the view the popup's dim layer is drawn below.
     */
    private LinearLayout linearLayout;
    private RelativeLayout relativeLayout;
    private WebView webView;

    /**
     * Runs on every onCreateView. It sets up the activity's WebView, reads the arguments into the
     * header, and fills the adapter. It also installs the row click handler that keeps exactly one
     * row checked.
     */
    private void initView() {
        // These lookups go through getActivity(), so the activity's layout must already contain
        // these ids; webView is used right away and a missing R.id.web view would throw here.
        linearLayout = (LinearLayout) getActivity().findViewById(R.id.layout_top);
        relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.view_frame);
        webView = (WebView) getActivity().findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前WebView中加载网页，不使用手机浏览器
                view.loadUrl(url);
                return true;
            }
        });
        webView.requestFocus();

        // Empty string when no user id has been saved.
        userId = CustomApplication.getApplication().getPreferenceConfig().getString("userId", "");
        loadOpenFile = new LoadOpenFile(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            data = bundle.getParcelable("data");
            // Without a model, id stays null, the header views keep their layout text, and the
            // list stays empty.
            if (data != null) {
                id = data.getId();
                isCanShare = bundle.getBoolean("isCanShare");
                title.setText(data.getTitle());
                downloadCount.setText(String.valueOf(data.getDownloadCount()));
                collectCount.setText(String.valueOf(data.getCollectCount()));
                authorName.setText(String.valueOf(data.getCreatorName()));
                GlideLoader glideLoader = new GlideLoader();
                // The avatar address is the fixed thumbnail prefix followed by the creator's
                // avatar value.
                glideLoader.loadPhotoImage(head, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + data.getCreateAvatar());
            }
        }
        adapter = new ResourcesPackageAdapter(context, id);
        // Checks the first resource before copying, so the list opens with row 0 selected to match
        // currentPosition; a missing or empty resource list leaves list empty.
        if (data != null && data.getResourceInfoList() != null && data.getResourceInfoList().size() > 0) {
            data.getResourceInfoList().get(0).setCheck(true);
            list.addAll(data.getResourceInfoList());
        }
        // The adapter holds this same list instance, so check changes made later appear after
        // notifyDataSetChanged.
        adapter.setList(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        //列表项点击：切换选中项并通知监听者
        adapter.setOnItemClickListener(new ResourcesPackageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Clears every row first so only the tapped row ends up checked.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(false);
                }
                list.get(pos).setCheck(true);
                currentPosition = pos;
                item = list.get(pos);
                if (listener != null) {
                    listener.onItemListern(item, pos);
                }

                // Redraws all rows because both the previously checked row and the new one
                // changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    //构造弹出菜单的点击事件
    @OnClick({R.id.tv_share, R.id.tv_download})
    void onClick(View view) {
        // Only the download button is handled; it passes downloadPopWindow, whose null value makes
        // showPopWindow build the window.
        switch (view.getId()) {
            case R.id.tv_download:
                showPopWindow(downloadPopWindow, R.layout.pop_resources_package_download);
                break;
        }
    }

    /**
     * Builds content only for the download layout; for any other layout id, view stays null. If no
     * window is passed in, it creates one, then shows it bottom-aligned over layout with a dimmed
     * area. The window actually shown is stored in basePopWindow.
     */
    private void showPopWindow(BasePopupWindow window, int layoutResourceId) {
        View view = null;

        if (layoutResourceId == R.layout.pop_resources_package_download) {
            view = LayoutInflater.from(getActivity()).inflate(layoutResourceId, null);
            ImageView close = (ImageView) view.findViewById(R.id.iv_close);
            ListView lv = (ListView) view.findViewById(R.id.lv);

            // Copies the list with the checked resource moved to the front, e.g. checked index 2
            // of [A, B, C, D] gives [C, A, B, D]. A package with no resources gives an empty list.
            List<ResourcePackageModel> temp = new ArrayList<>();
            temp.addAll(list);

            if (!temp.isEmpty()) {
                temp.remove(currentPosition);
                temp.add(0, data.getResourceInfoList().get(currentPosition));
            }
            PopAdapter popAdapter = new PopAdapter(getActivity(), temp);
            lv.setAdapter(popAdapter);

            TextView btnDownload = (TextView) view.findViewById(R.id.btn_download);
            // Both buttons act on basePopWindow, which is assigned at the end of this method, so
            // they reach this popup once it is shown.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (basePopWindow != null && basePopWindow.isShowing()) {
                        basePopWindow.dismiss();
                    }
                }
            });
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(ResourcesManageActivity.class);
                    if (basePopWindow != null && basePopWindow.isShowing()) {
                        basePopWindow.dismiss();
                    }
                }
            });
        }

        // window is a local copy of the argument, so creating one here does not change
        // downloadPopWindow.
        if (window == null) {
            window = new BasePopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setAnimationStyle(R.style.PopupAnimIn);
            window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.init();
        }

        // Shows only a window that is not already showing; update() runs in either case.
        if (null != window && !window.isShowing()) {
            window.setDarkStyle(-1);// 设置成-1有效果
            window.setDarkColor(Color.parseColor("#33000000"));// 设置颜色并更新
            window.resetDarkPosition();
            window.darkBelow(linearLayout);

            int[] location = new int[2];
            layout.getLocationOnScreen(location);

            // Measuring with UNSPECIFIED gives the content's natural height before it is shown,
            // which the offset below needs.
            window.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int h = window.getContentView().getMeasuredHeight();

            int height = layout.getHeight();

            // y = location[1] + height - h lines the popup's bottom up with layout's bottom, e.g.
            // layout at y 300, 1000 tall, popup 400 tall gives y 900.
            window.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], height - h + location[1]);

            window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        }
        window.update();
        // Kept so the close and download buttons can dismiss the shown window.
        basePopWindow = window;
    }

    /**
     * Popup rows, each showing a resource's title followed by its suffix. getItem returns null, so
     * rows are reached through data by index. Its data field hides the fragment's data field, so
     * inside this class data means the reordered popup list.
     */
    class PopAdapter extends BaseAdapter {
        private Context context;
        private List<ResourcePackageModel> data;

        public PopAdapter(Context context, List<ResourcePackageModel> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag instead of inflating and looking
            // up the title view again.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_package_download, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(data.get(i).getTitle() + data.get(i).getSuffix());

            // The listener is replaced on every bind, so a recycled row downloads the entry now at
            // position i.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the popup entry rather than the fragment's item field, so the
                    // download matches the tapped row.
                    downloadResource(data.get(i));
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        TextView textView;

        public ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    /**
     * 下载资源
     */
    private void downloadResource(ResourcePackageModel item) {
        Call<BaseModel<SimplePageModel>> request = RetrofitClient.getApiInterface(context).operate(data.getId(), 2);
        request.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(request, context, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    // The tapped item's file, saved under its title followed by its suffix.
                    loadOpenFile.load("http://203.0.113.10:8000/gateway/zuul/filesystem/file/download/" + item.getFileId(), item.getTitle() + item.getSuffix());
                }
            }

            @Override
            public void onField() {

            }
        });
    }

    /**
     * Implemented by the host activity; receives the tapped row and its index in list.
     */
    public interface OnItemEventListener {
        public void onItemListern(ResourcePackageModel data, int position);
    }

    private OnItemEventListener listener;
}
