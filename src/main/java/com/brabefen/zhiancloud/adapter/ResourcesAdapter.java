/*
 * Shows downloadable resource files as rows with a type icon or thumbnail, a title, a formatted
 * size and a download button. Rows come from the base class's mList. Binding picks the image by
 * type code and wires the button to pass a download address and a file name to LoadOpenFile, which
 * is created once per adapter and shared by all rows.
 */
package com.brabefen.zhiancloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.utils.FileUtil;
import com.brabefen.zhiancloud.utils.GlideLoader;
import com.brabefen.zhiancloud.utils.LoadOpenFile;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.view.recycleview.FooterAdapter;

public class ResourcesAdapter extends FooterAdapter<MobileResourceInfoModel> {
    private Context context;
    private LayoutInflater inflater;
    private LoadOpenFile loadOpenFile;

    public ResourcesAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        loadOpenFile = new LoadOpenFile(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row gets no layout params from the RecyclerView at
        // this point.
        View view = inflater.inflate(R.layout.item_resources_show, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindContentItemView(RecyclerView.ViewHolder holder, int pos) {
        MobileResourceInfoModel bean = mList.get(pos);
        // A null entry leaves the recycled row showing whatever it held before.
        if (bean != null) {
            // Follows the same type-code rules as the resource cards: 0, 5 and 7 show bundled
            // drawables, 8 uses its prepared cover when set, and other codes load the file's
            // thumbnail. Both network addresses carry source=1, and the code must not be null for
            // the string switch.
            switch (bean.getTypeCode()) {
                case "0"://资料类型
                    new GlideLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_package);
                    break;
                case "5"://题库
                    new GlideLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_question);
                    break;
                case "7"://电子作业
                    new GlideLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_ele_homework);
                    break;
                case "8"://备课包
                    if (!StringUtils.isEmpty(bean.getPrepareCover()))
                        new GlideLoader().loadFileImage(((MyViewHolder) holder).file, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + bean.getPrepareCover()+"?source=1");
                    else
                        new GlideLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.teach_package);
                    break;
                default:
                    new GlideLoader().loadFileImage(((MyViewHolder) holder).file, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + bean.getFileId()+"?source=1");
                    break;
            }

            ((MyViewHolder) holder).title.setText(bean.getTitle());
            ((MyViewHolder) holder).itemSize.setText("大小：" + FileUtil.getFileSize(bean.getFileSize()));
            ((MyViewHolder) holder).itemDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is the position captured at bind time, while mList is read when the
                    // button is tapped. The saved file name is the title followed by the suffix,
                    // so title report and suffix .pdf give report.pdf.
                    String url = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/download/" + mList.get(pos).getFileId();
                    loadOpenFile.load(url, mList.get(pos).getTitle() + mList.get(pos).getSuffix());
                }
            });
        }
    }

    /**
     * All content rows share one layout.
     */
    @Override
    public int getContentItemType(int position) {
        return 0;
    }

    @Override
    public boolean useFooter() {
        return true;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_iv_file)
        ImageView file;
        @BindView(R.id.item_tv_title)
        TextView title;
        @BindView(R.id.item_size)
        TextView itemSize;
        @BindView(R.id.item_down)
        TextView itemDown;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through MyViewHolder_ViewBinding before any row is bound.
            ButterKnife.bind(ResourcesAdapter.MyViewHolder.this, itemView);
        }
    }
}
