/*
 * Shows comments on a resource from a list passed to the constructor, giving each row the
 * commenter's photo, name, creation time text and comment content. The adapter keeps that list by
 * reference, so changes to it show only after the caller notifies the adapter.
 */
package com.brabefen.zhiancloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.MobileResourceResGradeModel;
import com.brabefen.zhiancloud.utils.GlideLoader;
import com.brabefen.zhiancloud.view.CircleImageView;

import java.util.List;

public class ResourcesCommentAdapter extends RecyclerView.Adapter<ResourcesCommentAdapter.ViewHolder> {
    private Context context;
    private List<MobileResourceResGradeModel> data;
    private LayoutInflater inflater;

    public ResourcesCommentAdapter(Context context, List<MobileResourceResGradeModel> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row gets no RecyclerView layout params at this point.
        View view = inflater.inflate(R.layout.item_resources_comments, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResourcesCommentAdapter.ViewHolder holder, int position) {
        if (data != null && data.size() > 0) {
            MobileResourceResGradeModel bean = data.get(position);
            // createTime is shown as received, with no date formatting.
            String date = bean.getCreateTime();
            // The photo is requested as a thumbnail by the user's photo id; the time view keeps
            // whatever the layout gives it.
            new GlideLoader().loadPhotoImage(holder.circleImageView, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + bean.getUserPhoto());
            holder.date.setText(date);
            holder.content.setText(bean.getCommentContent());
            holder.name.setText(bean.getCreatorName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called for it.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_civ_head)
        CircleImageView circleImageView;
        @BindView(R.id.item_tv_name)
        TextView name;
        @BindView(R.id.item_tv_date)
        TextView date;
        @BindView(R.id.item_tv_time)
        TextView time;
        @BindView(R.id.item_tv_content)
        TextView content;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(ViewHolder.this, view);
        }
    }
}
