/*
 * Stand-in for the androidfilemanage library (not served): a list divider, handed on to the
 * support library's DividerItemDecoration.
 */
package cwj.androidfilemanage.view;

import android.content.Context;

public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    /**
     * @param orientation RecyclerView.VERTICAL or RecyclerView.HORIZONTAL
     */
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
