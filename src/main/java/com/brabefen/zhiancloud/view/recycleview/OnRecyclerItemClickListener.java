/*
 * Turns raw touches on a RecyclerView into item click and long-press callbacks. Each event the
 * RecyclerView offers to this listener is fed to a GestureDetector, and on a single tap or long
 * press findItem maps the event's coordinates to the child view and holder under the finger. The
 * listener only watches and never claims the touch stream.
 */
package com.brabefen.zhiancloud.view.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表项点击/长按：用 GestureDetector 找到手指下的项。
 * Taps on a FooterAdapter footer row are not reported, so callers can index their list with the
 * holder's adapter position.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder holder = findItem(e);
                if (holder != null) {
                    onItemClick(holder);
                }
                // Returning true marks the tap as handled for the detector only; it consumes
                // nothing, because onInterceptTouchEvent discards the detector's result.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder holder = findItem(e);
                if (holder != null) {
                    onItemLongClick(holder);
                }
            }
        });
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    /**
     * The content item under the finger, or null (empty space or the footer row).
     */
    private RecyclerView.ViewHolder findItem(MotionEvent e) {
        // A tap between items or below the last item finds no child and reports nothing.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        // FooterHolder is package-private, so this check compiles only because this class is in
        // the same package.
        return holder instanceof FooterAdapter.FooterHolder ? null : holder;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Never intercepting lets RecyclerView keep scrolling and lets child views still get their
        // own touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
