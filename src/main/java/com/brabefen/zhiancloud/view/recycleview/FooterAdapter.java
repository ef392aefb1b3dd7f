/*
 * Combines subclass-provided content rows with an optional footer row at index mList.size().
 * getItemCount adds one row when useFooter() is true, getItemViewType gives that last position a
 * reserved type, and onCreateViewHolder and onBindViewHolder route it to FooterHolder while every
 * other position goes to the abstract content methods with the same index. The footer's look is
 * read from canLoadMore and showNotify at bind time, so after changing them the footer row must be
 * rebound, for example with notifyDataSetChanged, to show the new state.
 */
package com.brabefen.zhiancloud.view.recycleview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over mList with an optional footer row after the content (useFooter).
 * The footer shows "加载更多" while more can be loaded, "没有更多数据了" when loading has ended and
 * showNotify is on, and nothing otherwise. Content positions are indexes into mList.
 * setList keeps the caller's list: add to it and call notifyDataSetChanged.
 */
public abstract class FooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved for the footer, so getContentItemType must never return Integer.MIN_VALUE or that
     * content row would be built as a footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    /**
     * Starts as an empty list so getItemCount works before setList is called.
     */
    protected List<T> mList = new ArrayList<>();
    protected LayoutInflater inflater;
    /**
     * Both flags are read only when the footer is bound; setting them does not notify the
     * RecyclerView.
     */
    private boolean canLoadMore = false;
    private boolean showNotify = false;

    public FooterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType);

    /**
     * @param position index into mList
     */
    public abstract void onBindContentItemView(RecyclerView.ViewHolder holder, int position);

    public abstract int getContentItemType(int position);

    /**
     * 是否在列表末尾加一行“加载更多/没有更多”
     */
    public abstract boolean useFooter();

    public void setList(List<T> list) {
        // Replaces the reference and redraws every row, footer included.
        mList = list;
        notifyDataSetChanged();
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    /**
     * 没有更多数据时是否显示提示
     */
    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with useFooter() true give 11 rows, the footer at position 10; with
        // useFooter() false only the 10 content rows exist and position 10 never occurs.
        return mList.size() + (useFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first so that position mList.size(), which has no list item, is never passed to
        // getContentItemType.
        if (position == mList.size()) {
            return TYPE_FOOTER;
        }
        return getContentItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(parent.getContext());
        }
        return onCreateContentItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chosen by holder class, not position; content holders get the adapter position
        // unchanged, which equals the mList index because the footer comes last.
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).bind(canLoadMore, showNotify);
        } else {
            onBindContentItemView(holder, position);
        }
    }

    /**
     * 底部行。Its children are GONE when there is nothing to show, so the row takes no height.
     * OnRecyclerItemClickListener does not report taps on it.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView textView;

        FooterHolder(Context context) {
            // The item view is a LinearLayout built in code; its MATCH_PARENT width spans the row
            // so centre gravity centres the spinner and text across the list.
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            layout.addView(progressBar);

            textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(padding, padding, padding, padding);
            layout.addView(textView);
        }

        void bind(boolean canLoadMore, boolean showNotify) {
            // canLoadMore wins over showNotify: with both true the loading text is shown.
            if (canLoadMore) {
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("正在加载更多...");
            } else if (showNotify) {
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("没有更多数据了");
            } else {
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        }
    }
}
