/*
 * Fills a footer-enabled RecyclerView list with resource rows, each showing a type-dependent
 * thumbnail, title, creator, date and, in deletable lists, a selection box. Rows are read from
 * mList, which is held by FooterAdapter. onBindContentItemView wires two clicks: the row opens the
 * file through LoadOpenFile, and the box toggles the item's check flag. The models' check flags
 * and selectCount are shared state, changed both by box taps and by selectAll. Box taps report the
 * all-checked boundary to SelectAllListener, so the listener must be set before any box is tapped.
 * updateAdapter switches whether the boxes are shown.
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
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.utils.GlideLoader;
import com.brabefen.zhiancloud.utils.LoadOpenFile;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.view.recycleview.FooterAdapter;

public class ResourcesIntroductionAdapter extends FooterAdapter<MobileResourceInfoModel> {

    /**
     * Any value other than 1 shows the boxes, but only when isCanDelete is true; it is changed
     * through updateAdapter.
     */
    private int flag = 1;//1时隐藏选择框
    private boolean isCanDelete = false;//是否可以删除
    private SelectAllListener selectAllListener;//全选的监听
    private LayoutInflater inflater;
    private Context context;
    private LoadOpenFile loadOpenFile;
    /**
     * Compared with mList.size() in the box click handler to detect the moment every item becomes
     * checked or stops being all checked.
     */
    public int selectCount = 0;//已经选择的个数

    public ResourcesIntroductionAdapter(Context context, boolean isCanDelete) {
        super(context);
        this.context = context;
        this.isCanDelete = isCanDelete;
        inflater = LayoutInflater.from(context);
        loadOpenFile = new LoadOpenFile(context);
    }

    @Override
    public boolean useFooter() {
        // Enables the footer for this list, unlike the two package adapters, which return false.
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root's XML layout params are not applied; the package adapters
        // pass parent with attachToRoot false instead.
        View view = inflater.inflate(R.layout.item_resources_introduction, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindContentItemView(RecyclerView.ViewHolder holder, int position) {
        final MobileResourceInfoModel item = mList.get(position);
        if (item != null) {
            // When isCanDelete is false the visibility is never touched here, so the box keeps the
            // layout's own visibility.
            if (isCanDelete) {
                if (flag == 1) {
                    ((MyViewHolder) holder).select.setVisibility(View.GONE);
                } else {
                    ((MyViewHolder) holder).select.setVisibility(View.VISIBLE);
                }
            }

            // The icon is set from the model's check flag on every bind, so a recycled holder
            // never shows another item's state.
            if (item != null && item.isCheck()) {
                ((MyViewHolder) holder).select.setImageResource(R.drawable.ic_checked);
            } else {
                ((MyViewHolder) holder).select.setImageResource(R.drawable.ic_choice_normal);
            }

            // Codes "0", "5" and "7" use fixed drawables. Code "8" loads the prepare cover
            // thumbnail from the server if present, else teach_package. Any other code loads the
            // server thumbnail for getFileId. A null type code throws NullPointerException in a
            // String switch.
            switch (item.getTypeCode()) {
                case "0":
                    new GlideLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_package);
                    break;
                case "5":
                    new GlideLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_question);
                    break;
                case "7":
                    new GlideLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_ele_homework);
                    break;
                case "8":
                    if (!StringUtils.isEmpty(item.getPrepareCover())) {
                        new GlideLoader().loadFileImage(((MyViewHolder) holder).file, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + item.getPrepareCover() + "?source=1");
                    } else {
                        new GlideLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.teach_package);
                    }
                    break;
                default:
                    new GlideLoader().loadFileImage(((MyViewHolder) holder).file, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + item.getFileId() + "?source=1");
                    break;
            }

            ((MyViewHolder) holder).title.setText(item.getTitle());
            ((MyViewHolder) holder).contributor_name.setText(item.getCreateName());
            ((MyViewHolder) holder).date.setText(item.getCreateTime().substring(0,11));

            ((MyViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the file's download URL and a name made by plain concatenation, e.g.
                    // title "Notes" with suffix ".pdf" gives "Notes.pdf".
                    loadOpenFile.load("http://203.0.113.10:8000/gateway/zuul/filesystem/file/download/" + item.getFileId(), item.getTitle() + item.getSuffix());
                }
            });
            ((MyViewHolder) holder).select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking: if every item was checked, the listener is told "some, not all"
                    // before the count drops; e.g. with 3 of 3 checked it gets setSelectAll(true,
                    // false) and selectCount becomes 2.
                    if (item.isCheck()) {
                        item.setCheck(false);
                        if (selectCount == (mList.size())) {
                            selectAllListener.setSelectAll(true, false);
                        }
                        selectCount--;
                    } else {
                        // Checking: if this was the last unchecked item, all-checked is reported
                        // before the count rises; e.g. with 2 of 3 checked it gets
                        // setSelectAll(true, true) and selectCount becomes 3. Other taps do not
                        // call the listener.
                        item.setCheck(true);
                        if (selectCount == (mList.size() - 1)) {
                            selectAllListener.setSelectAll(true, true);
                        }
                        selectCount++;
                    }
                    // Rebinds every row so all icons reflect the changed flag.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getContentItemType(int position) {
        // All content rows share one view type.
        return 0;
    }

    /**
     * 切换编辑的状态
     */
    public void updateAdapter(int flag) {
        // Passing 1 hides the boxes; the full rebind applies the new mode to every visible row.
        this.flag = flag;
        notifyDataSetChanged();
    }

    /**
     * 全选和全取消的操作
     *
     * @param selectAll
     */
    public void selectAll(boolean selectAll) {
        // Sets every model's flag and makes selectCount match, so later box taps compare against a
        // consistent count; the listener is not called here.
        for (MobileResourceInfoModel model : mList) {
            model.setCheck(selectAll);
        }
        if (selectAll) {
            selectCount = mList.size();
        } else {
            selectCount = 0;
        }
        notifyDataSetChanged();
    }

    public void setSelectAllListener(SelectAllListener selectAllListener) {
        this.selectAllListener = selectAllListener;
    }

    public interface SelectAllListener {
        void setSelectAll(boolean isHaveChecked, boolean isAllChecked);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_iv_select)
        ImageView select;
        @BindView(R.id.item_iv_file)
        ImageView file;
        @BindView(R.id.item_tv_title)
        TextView title;
        @BindView(R.id.item_tv_contributor_name)
        TextView contributor_name;
        @BindView(R.id.item_tv_date)
        TextView date;
        @BindView(R.id.layout)
        RelativeLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the matching _ViewBinding class; must run before
            // any field is read in onBindContentItemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
