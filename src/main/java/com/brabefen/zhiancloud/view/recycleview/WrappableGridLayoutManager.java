/*
 * Sizes a grid RecyclerView to its content where the incoming MeasureSpec allows. onMeasure walks
 * every adapter item and has measureScrapChild borrow that item's view from the Recycler, measure
 * it with its margins and item-decoration insets, and hand it back. Each item's size comes back
 * through the shared measuredSize array. onMeasure then folds the items span group by span group:
 * rows when the grid is vertical, columns when it is horizontal. The content size is finally
 * resolved against each axis's spec mode and passed to setMeasuredDimension.
 */
package com.brabefen.zhiancloud.view.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可wrap的GridLayoutManager
 */
public class WrappableGridLayoutManager extends GridLayoutManager {

    public WrappableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Reused output buffer, with [0] as width and [1] as height, overwritten for each item. If a
     * view cannot be fetched, it still holds the previous item's size, and that size is counted
     * again.
     */
    private int[] measuredSize = new int[2];

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        final int spanCount = getSpanCount();
        int measureWidth = 0;
        int measureHeight = 0;
        int scrapChildMeasureWidth = 0;
        int scrapChildMeasureHeight = 0;

        for (int i = 0; i < getItemCount(); i++) {
            // Each item is measured with UNSPECIFIED specs, so a wrap_content child reports its
            // natural size rather than a size bounded by the RecyclerView.
            measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            // index is the item's slot inside its span group. With spanCount 3, items 0,1,2,3 get
            // slots 0,1,2,0.
            int index = i % spanCount;
            // The first slot of a group restarts the group accumulators from this item's size.
            if (index == 0) {
                scrapChildMeasureWidth = measuredSize[0];
                scrapChildMeasureHeight = measuredSize[1];
            } else {
                // In a vertical grid the spans sit side by side, so widths add up and the row is
                // as tall as its tallest item. A horizontal grid swaps the two axes.
                if (getOrientation() == VERTICAL) {
                    scrapChildMeasureWidth += measuredSize[0];
                    scrapChildMeasureHeight = Math.max(scrapChildMeasureHeight, measuredSize[1]);
                } else {
                    scrapChildMeasureWidth = Math.max(scrapChildMeasureWidth, measuredSize[0]);
                    scrapChildMeasureHeight += measuredSize[1];
                }
            }

            // A group closes at its last slot or at the last item, so a partial final group still
            // counts. Example: 7 items with span 3 close at i = 2, 5 and 6. With vertical row
            // heights of 40, 50 and 30, measureHeight is 120 and measureWidth is the widest row.
            if (index == spanCount - 1 || i == getItemCount() - 1) {
                if (getOrientation() == VERTICAL) {
                    measureWidth = Math.max(measureWidth, scrapChildMeasureWidth);
                    measureHeight += scrapChildMeasureHeight;
                } else {
                    measureWidth += scrapChildMeasureWidth;
                    measureHeight = Math.max(measureHeight, scrapChildMeasureHeight);
                }
            }
        }

        // EXACTLY keeps the spec size, AT_MOST caps the content size (spec 300 and content 120
        // give 120), and UNSPECIFIED takes the content size. If no items exist, the content size
        // is 0.
        int measuredWidth = widthSize;
        int measuredHeight = heightSize;
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
                measuredWidth = Math.min(widthSize, measureWidth);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                measuredWidth = measureWidth;
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                measuredHeight = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
                measuredHeight = Math.min(heightSize, measureHeight);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                measuredHeight = measureHeight;
                break;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Any exception from getViewForPosition is swallowed, and measuredDimension is then left
     * untouched.
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = null;
        try {
            view = recycler.getViewForPosition(position);
        } catch (Exception e) {
        }

        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            // recyclerview在进行onMeasure的时候,其childView是通过简单的measureChild方式来measure的.
            // 这里我们模拟调用layoutManager的measureChildWithMargins方法, 以确保child view有相对正确的MeasureSpec.
            view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));

            // Margins are added so that the sum matches the space the layout manager will reserve
            // for the child.
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            // recyclerView支持给child view添加decorView, 所以这里也要考虑这些views的宽高
            final Rect decorInsets = new Rect();
            // The decoration insets are added on top of the margins, so an item decoration's
            // padding also enlarges the measured size.
            calculateItemDecorationsForChild(view, decorInsets);
            measuredDimension[0] += decorInsets.left;
            measuredDimension[0] += decorInsets.right;
            measuredDimension[1] += decorInsets.top;
            measuredDimension[1] += decorInsets.bottom;

            // The view is returned to the recycler so that the real layout pass can reuse it.
            recycler.recycleView(view);
        }
    }
}
