/*
 * Calls onLoadMore once per downward scroll that comes to rest with the last adapter item visible:
 * onScrolled records any downward movement, and onScrollStateChanged consumes that flag on
 * reaching IDLE and asks the layout manager.
 */
package com.brabefen.zhiancloud.view.recycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 上拉加载：向下滚动停下时最后一项可见，就调用 onLoadMore（列表需用 LinearLayoutManager）。
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean scrolledDown = false;

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            scrolledDown = true;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !scrolledDown) {
            return;
        }
        // Cleared before the check, so a later stop without new downward movement cannot fire
        // again.
        scrolledDown = false;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
