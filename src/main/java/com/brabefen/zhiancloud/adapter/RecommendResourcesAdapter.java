/*
 * Shows a list of recommended resources, each row with a joined grade, course and chapter label, a
 * title, a star rating, the score as text and a thumbnail chosen by the item's type code. Rows
 * reuse recycled views through a ViewHolder kept in the view's tag. Tapping a row picks a handler
 * by file suffix first and by type code second. Every handler sends the same operate(id, 0)
 * request. Only after a non-null response body arrives does it start the matching detail or player
 * activity through the BaseActivity, passing a Bundle of ids and titles.
 */
package com.brabefen.zhiancloud.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.activity.BaseActivity;
import com.brabefen.zhiancloud.activity.PlayerActivity;
import com.brabefen.zhiancloud.activity.ResourceFileDetailActivity;
import com.brabefen.zhiancloud.activity.ResourcePackageDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceQuestionDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceTeachPackageDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceWorkDetailActivity;
import com.brabefen.zhiancloud.activity.TeachResourcesPlayerActivity;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.GlideLoader;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecommendResourcesAdapter extends BaseAdapter {

    /**
     * The hosting BaseActivity serves as the inflation context, the source of resources, the API
     * client's context and the launcher of the next screens.
     */
    private BaseActivity context;
    /**
     * Backing data, kept by reference; a null list shows as an empty list through getCount().
     */
    private List<MobileResourceInfoModel> list;

    public RecommendResourcesAdapter(BaseActivity context, List<MobileResourceInfoModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row gets a new ViewHolder and binds its views. A recycled row
        // fetches its holder from the tag, so every view below is set again on each call to avoid
        // showing the previous item's data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_resources, null);
            holder = new RecommendResourcesAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendResourcesAdapter.ViewHolder) convertView.getTag();
        }
        final MobileResourceInfoModel item = list.get(position);
        final String typeCode = item.getTypeCode();
        // The three parts are joined with no separator; grade "G1", course "Math" and chapter
        // "Ch2" give "G1MathCh2".
        holder.name.setText(item.getGradeName() + item.getCourseName() + item.getChapterName());
        // The score is printed and parsed back into a Float for the rating bar, so a score printed
        // as 4.5 gives 4.5 stars and the same text on the next line.
        holder.ratingBar.setRating(Float.valueOf(String.valueOf(item.getCommentScore())));
        holder.score.setText(String.valueOf(item.getCommentScore()));
        holder.title.setText(item.getTitle());
        // Type codes 5, 7 and 0 use a bundled drawable. Code 8 uses the cover thumbnail when
        // prepareCover is non-empty and a bundled drawable otherwise. Any other code loads the
        // server thumbnail for the item's fileId.
        switch (typeCode) {
            case "5":
                new GlideLoader().loadLocalImage(holder.imageView, R.drawable.resource_question);
                break;
            case "7":
                new GlideLoader().loadLocalImage(holder.imageView, R.drawable.resource_ele_homework);
                break;
            case "0":
                new GlideLoader().loadLocalImage(holder.imageView, R.drawable.resource_package);
                break;
            case "8":
                if (!StringUtils.isEmpty(item.getPrepareCover())) {
                    // The URL is the thumbnail endpoint followed by the cover id and the query
                    // source=1.
                    new GlideLoader().loadFileImage(holder.imageView, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + item.getPrepareCover() + "?source=1");
                } else {
                    new GlideLoader().loadLocalImage(holder.imageView, R.drawable.teach_package);
                }
                break;
            default:
                new GlideLoader().loadFileImage(holder.imageView, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + item.getFileId() + "?source=1");
                break;
        }
        // A new listener is set on every call so that a recycled row opens the item it now shows,
        // not the one it held before.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video suffix check runs before the type codes, so a file whose suffix ends
                // with any entry of the fileEndingVideo array opens a player whatever its type
                // code.
                if (checkEndsWithInStringArray(item.getSuffix(), context.getResources().getStringArray(R.array.fileEndingVideo))) {
                    generateVideoRecord(item);
                } else if (typeCode.equals("5")) {
                    generateQuestionRecord(item);
                } else if (typeCode.equals("7")) {
                    generateWorkRecord(item);
                } else if (typeCode.equals("8")) {
                    generateTeachPackageRecord(item);
                } else if (typeCode.equals("0")) {
                    generatePackageRecord(item);
                } else {
                    // For all remaining files, a fileSize of 0 shows a short toast and sends no
                    // request.
                    if (item.getFileSize() == 0) {
                        ToastUtil.showShortMessage(context, "该文件不存在");
                    } else {
                        generateRecord(item);
                    }
                }
            }
        });
        return convertView;
    }


    /**
     * 点击教学包调用
     */
    private void generateTeachPackageRecord(final MobileResourceInfoModel item) {
        // Reports the tap to the server with the resource id and 0; the detail screen opens only
        // from the success callback, after a non-null body.
        Call<BaseModel<SimplePageModel>> call = RetrofitClient.getApiInterface(context).operate(item.getId(),
                0);
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, context, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("resId", item.getId());
                    // The teaching package and resource package screens read the id under resId,
                    // while the question, work and file screens read it under id.
                    context.startActivity(ResourceTeachPackageDetailActivity.class, bundle);
                }
            }

            // The failure callback does nothing, so a failed request leaves the list on screen
            // with no navigation.
            @Override
            public void onField() {

            }
        });
    }

    /**
     * 点击资源包调用
     */
    private void generatePackageRecord(final MobileResourceInfoModel item) {
        Call<BaseModel<SimplePageModel>> call = RetrofitClient.getApiInterface(context).operate(item.getId(),
                0);
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, context, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("resId", item.getId());
                    // Same flow as the teaching package, launching the resource package detail
                    // screen instead.
                    context.startActivity(ResourcePackageDetailActivity.class, bundle);
                }
            }

            @Override
            public void onField() {

            }
        });
    }


    /**
     * 点击在线练习调用
     */
    private void generateQuestionRecord(final MobileResourceInfoModel item) {
        Call<BaseModel<SimplePageModel>> call = RetrofitClient.getApiInterface(context).operate(item.getId(),
                0);
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, context, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.getId());
                    // The question detail screen receives only the item id, under the key id.
                    context.startActivity(ResourceQuestionDetailActivity.class, bundle);
                }
            }

            @Override
            public void onField() {

            }
        });
    }


    /**
     * 点击电子作业调用
     */
    private void generateWorkRecord(final MobileResourceInfoModel item) {
        Call<BaseModel<SimplePageModel>> call = RetrofitClient.getApiInterface(context).operate(item.getId(),
                0);
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, context, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.getId());
                    // The work detail screen likewise receives only the item id.
                    context.startActivity(ResourceWorkDetailActivity.class, bundle);
                }
            }

            @Override
            public void onField() {

            }
        });
    }


    /**
     * 其他文件调用这个方法，实现预览
     */
    private void generateRecord(final MobileResourceInfoModel item) {
        Call<BaseModel<SimplePageModel>> call = RetrofitClient.getApiInterface(context).operate(item.getId(),
                0);
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, context, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.getId());
                    // The file detail screen gets both the resource id and the stored file's id.
                    bundle.putString("fileId", item.getFileId());
                    // The title carries the file extension, e.g. title "Notes" with suffix ".pdf"
                    // gives "Notes.pdf".
                    bundle.putString("title", item.getTitle() + item.getSuffix());
                    context.startActivity(ResourceFileDetailActivity.class, bundle);
                }
            }

            @Override
            public void onField() {

            }
        });
    }


    /**
     * 当资源为视频时，调用这个方法，实现播放
     */
    private void generateVideoRecord(final MobileResourceInfoModel item) {
        Call<BaseModel<SimplePageModel>> call = RetrofitClient.getApiInterface(context).operate(item.getId(),
                0);
        call.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(call, context, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    // Items passed by school or district review (either flag equal to 1) open
                    // TeachResourcesPlayerActivity with the playlist URL, the resource id and a
                    // fixed title. All others open PlayerActivity with only the URL, under the key
                    // url.
                    if (item.getSchoolAudit() == 1 || item.getDistrictAudit() == 1) {
                        // The playlist URL is the m3u8 endpoint, then the fileId, then
                        // /playlist.m3u8; both branches build the same address.
                        String videoUrl = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/" + item.getFileId() + "/playlist.m3u8";
                        Bundle bundle = new Bundle();
                        bundle.putString("videoUrl", videoUrl);
                        bundle.putString("resId", item.getId());
                        bundle.putString("title", "视频详情");
                        context.startActivity(TeachResourcesPlayerActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/" + item.getFileId() + "/playlist.m3u8");
                        context.startActivity(PlayerActivity.class, bundle);

                    }
                }
            }

            @Override
            public void onField() {

            }
        });
    }


    /**
     * 判断字符串是否以数组中的任意一项结尾
     *
     * @param checkItsEnd 要检查的字符串
     * @param fileEndings 结尾数组
     * @return boolean
     */
    private boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
        // Returns true on the first ending that matches, and false when none match or the array is
        // empty.
        for (String aEnd : fileEndings) {
            if (checkItsEnd.endsWith(aEnd))
                return true;
        }
        return false;
    }

    /**
     * Holds one row's views so getView skips the lookups for recycled rows; the fields are
     * package-visible so the binding class can assign them.
     */
    static class ViewHolder {
        @BindView(R.id.layout_item)
        LinearLayout layout;
        @BindView(R.id.item_iv)
        ImageView imageView;
        @BindView(R.id.item_tv_course_name)
        TextView name;
        @BindView(R.id.item_tv_course_title)
        TextView title;
        @BindView(R.id.rating_bar)
        RatingBar ratingBar;
        @BindView(R.id.item_tv_comment_score)
        TextView score;

        ViewHolder(View view) {
            // ButterKnife fills the annotated fields from this row view through
            // RecommendResourcesAdapter$ViewHolder_ViewBinding, and a missing id throws here.
            ButterKnife.bind(this, view);
        }
    }
}
