/*
 * Lists the files of a resource package in a RecyclerView without a footer. Each row shows a
 * server thumbnail, the name with its suffix and a readable size, with the title coloured by the
 * item's check flag. Row taps are handed to OnItemClickListener with the bound position; the
 * adapter opens nothing itself. downloadResource sends an operate request for the package id
 * through Retrofit. When a response body arrives, it sets flag to 1 and refreshes all rows.
 */
package com.brabefen.zhiancloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.GlideLoader;
import com.brabefen.zhiancloud.utils.LoadOpenFile;
import com.brabefen.zhiancloud.view.recycleview.FooterAdapter;

import retrofit2.Call;
import retrofit2.Response;

public class ResourcesPackageAdapter extends FooterAdapter<ResourcePackageModel> {

    /**
     * Package id sent with the operate request, stored unchanged by the constructor.
     */
    private String id;
    private int flag = 0;//0表示下载，1表示已下载
    private Context context;
    private LayoutInflater inflater;
    private LoadOpenFile loadOpenFile;
    private OnItemClickListener onItemClickListener;

    public ResourcesPackageAdapter(Context context, String id) {
        super(context);
        this.context = context;
        this.id = id;
        inflater = LayoutInflater.from(context);
        loadOpenFile = new LoadOpenFile(context);
    }

    @Override
    public boolean useFooter() {
        // This list has no footer row.
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the row's layout params without
        // attaching the view, which RecyclerView does itself.
        View view = inflater.inflate(R.layout.item_resources_package, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindContentItemView(RecyclerView.ViewHolder holder, final int position) {
        final ResourcePackageModel entity = mList.get(position);
        if (entity != null) {
            // The thumbnail URL is built from the file id with no query string, unlike the
            // introduction adapter's "?source=1".
            new GlideLoader().loadFileImage(((MyViewHolder) holder).file, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + entity.getFileId());

            // Both branches set a colour, so a recycled holder never keeps the previous item's
            // highlight.
            if (entity.isCheck()) {
                ((MyViewHolder) holder).title.setTextColor(context.getResources().getColor(R.color.statusbar_bg));
            } else {
                ((MyViewHolder) holder).title.setTextColor(context.getResources().getColor(R.color.black));
            }

            ((MyViewHolder) holder).title.setText(entity.getTitle() + entity.getSuffix());
            ((MyViewHolder) holder).fileSize.setText("大小： " + getFileSize(entity.getFileSize()));

            ((MyViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Taps do nothing until a listener has been set.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * 下载资源
     *
     * @param entity
     */
    private void downloadResource(ResourcePackageModel entity) {
        // The request is keyed by the adapter's package id.
        Call<BaseModel<SimplePageModel>> download = RetrofitClient.getApiInterface(context).operate(id, 2);
        download.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(download, context, true, "正在下载...") {
            @Override
            public void onField() {

            }

            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                // Only a response with a body switches flag to 1.
                if (response != null && response.body() != null) {
                    flag = 1;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Picks the largest 1024-based unit the size reaches and divides with integer truncation, e.g.
     * 1,572,864 bytes is 1.5 × 1024², shown as "1M"; 1024 gives "1KB", 1023 gives "1023B". Zero
     * and negative sizes fall to the byte branch.
     */
    private String getFileSize(long size) {
        String fileSize = null;
        if (size >= 1024 * 1024 * 1024) {
            fileSize = String.valueOf(size / (1024 * 1024 * 1024)) + "G";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            fileSize = String.valueOf(size / (1024 * 1024)) + "M";
        } else if (size >= 1024 && size < 1024 * 1024) {
            fileSize = String.valueOf(size / 1024) + "KB";
        } else {
            fileSize = String.valueOf(size) + "B";
        }
        return fileSize;
    }

    @Override
    public int getContentItemType(int position) {
        // All content rows share one view type.
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_iv_file)
        ImageView file;
        @BindView(R.id.item_tv_title)
        TextView title;
        @BindView(R.id.item_tv_file_size)
        TextView fileSize;
        @BindView(R.id.layout)
        RelativeLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
