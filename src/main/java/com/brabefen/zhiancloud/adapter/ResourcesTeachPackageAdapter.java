/*
 * Lists the items of a teaching package in a RecyclerView without a footer. For each row the type
 * code chooses between a fixed drawable with the size hidden and a server thumbnail with a
 * formatted size. The title is the name plus its suffix, and row taps go to OnItemClickListener
 * with the bound position. downloadResource sends an operate request for the package id through
 * Retrofit. When a body arrives, it sets flag to 1 and refreshes all rows.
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

public class ResourcesTeachPackageAdapter extends FooterAdapter<ResourcePackageModel> {

    private Context context;
    private String id;
    /**
     * Set to 1 only by the success callback in downloadResource.
     */
    private int flag = 0;//0表示下载，1表示已下载
    private LayoutInflater inflater;
    private LoadOpenFile loadOpenFile;
    private OnItemClickListener onItemClickListener;

    public ResourcesTeachPackageAdapter(Context context, String id) {
        super(context);
        this.context = context;
        this.id = id;
        inflater = LayoutInflater.from(context);
        loadOpenFile = new LoadOpenFile(context);
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {

        // Shares the row layout with ResourcesPackageAdapter; this holder also binds
        // item_tv_download from it.
        View view = inflater.inflate(R.layout.item_resources_package, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindContentItemView(RecyclerView.ViewHolder holder, final int position) {
        final ResourcePackageModel entity = mList.get(position);
        if (entity != null) {
            // Every branch sets the size view's visibility, so a recycled holder shows or hides it
            // correctly. A null type code throws NullPointerException in a String switch.
            switch (entity.getTypeCode()) {
                case "5":
                    new GlideLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_question);
                    ((MyViewHolder) holder).fileSize.setVisibility(View.GONE);
                    break;
                case "7":
                    new GlideLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_ele_homework);
                    ((MyViewHolder) holder).fileSize.setVisibility(View.GONE);
                    break;
                default:
                    // Types other than "5" and "7" get the server thumbnail for the file id and a
                    // visible size line.
                    new GlideLoader().loadFileImage(((MyViewHolder) holder).file, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + entity.getFileId());
                    ((MyViewHolder) holder).fileSize.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).fileSize.setText("大小： " + getFileSize(entity.getFileSize()));
                    break;
            }

            ((MyViewHolder) holder).title.setText(entity.getTitle() + entity.getSuffix());
            ((MyViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                // Taps do nothing until a listener has been set; the listener receives the
                // position captured at bind time.
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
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
        download.enqueue(new ResponseCallBack<BaseModel<SimplePageModel>>(download, context, true, "正在下载....") {
            // A failure leaves flag and the rows unchanged.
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
     * Same rule as in ResourcesPackageAdapter: largest 1024-based unit reached, truncated, e.g.
     * 5,000,000 bytes divided by 1,048,576 is 4.77, shown as "4M"; 2048 gives "2KB".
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
        @BindView(R.id.item_tv_download)
        TextView download;
        @BindView(R.id.layout)
        RelativeLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields, including download, before onBindContentItemView reads
            // them.
            ButterKnife.bind(this, itemView);
        }
    }
}
