/*
 * Shows resource records as cards above a list footer. onCreateContentItemViewHolder inflates a
 * card and ActionViewHolder binds its views, then onBindContentItemView fills in the title,
 * rating, score, creator, creation date and an image chosen by the record's type code. Records are
 * read from the base class's mList by position. The constructor also renders the item_text layout
 * into a small bitmap through getViewBitmap, which changes the view's drawing-cache settings and
 * restores them after copying.
 */
package com.brabefen.zhiancloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.utils.GlideLoader;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.utils.TimeUtils;
import com.brabefen.zhiancloud.view.recycleview.FooterAdapter;

public class ResourceNewShowAdapter extends FooterAdapter<MobileResourceInfoModel> {
    private Context mContext;
    private Bitmap bitmap;

    public ResourceNewShowAdapter(Context context) {
        super(context);
        mContext = context;
        // mContext must be set first, because getViewBitmap inflates through it.
        bitmap = getViewBitmap(24,14);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card the parent's layout params but
        // leaves attaching it to the RecyclerView.
        View view = inflater.inflate(R.layout.item_resource_teach, parent, false);
        return new ActionViewHolder(view);
    }


    @Override
    public void onBindContentItemView(RecyclerView.ViewHolder holder, int position) {
        ActionViewHolder resourceViewHolder = (ActionViewHolder) holder;
        MobileResourceInfoModel bean = mList.get(position);
        resourceViewHolder.tvTitle.setText(bean.getTitle());
        // The score becomes a float through its text form, so a score of 4.5 gives a rating of
        // 4.5; text that is not a number makes Float.valueOf throw.
        resourceViewHolder.rating_bar.setRating(Float.valueOf(String.valueOf(bean.getCommentScore())));
        resourceViewHolder.commentScore.setText(String.valueOf(bean.getCommentScore()));
        resourceViewHolder.contributor_name.setText(bean.getCreatorName());
        // createTime must be decimal digits, since Long.valueOf throws NumberFormatException
        // otherwise.
        resourceViewHolder.contributor_time.setText(TimeUtils.stampToDate("yyyy-M-dd", Long.valueOf(bean.getCreateTime())));

        String imgUrl = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + bean.getFileId();
        // A string switch throws NullPointerException on null, so the type code must be set. Codes
        // 0, 5 and 7 show bundled drawables, 8 prefers its prepared cover, and any other code
        // loads the file thumbnail built above.
        switch (bean.getTypeCode()) {
            case "0"://资料类型
                new GlideLoader().loadLocalImage(resourceViewHolder.iv_action, R.drawable.resource_package);
                break;
            case "5"://题库
                new GlideLoader().loadLocalImage(resourceViewHolder.iv_action, R.drawable.resource_question);
                break;
            case "7"://电子作业
                new GlideLoader().loadLocalImage(resourceViewHolder.iv_action, R.drawable.resource_ele_homework);
                break;
            case "8"://备课包
                if (!StringUtils.isEmpty(bean.getPrepareCover()))
                    new GlideLoader().loadFileImage(resourceViewHolder.iv_action, "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/" + bean.getPrepareCover());
                else
                    new GlideLoader().loadLocalImage(resourceViewHolder.iv_action, R.drawable.teach_package);
                break;
            default:
                new GlideLoader().loadFileImage(resourceViewHolder.iv_action, imgUrl);
                break;
        }

    }

    /**
     * Prefixes the content with a two-character label and a space, then covers indices 0 and 1
     * with the high_quality drawable, so the label is drawn as that icon.
     */
    private void setHighQualityText(TextView textView, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder("优质 " + content);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.high_quality);
        // An ImageSpan draws within its drawable's bounds, so without them the icon would not
        // show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        builder.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Renders item_text off screen at exactly w by h pixels and returns a copy of its drawing
     * cache, or null when no cache is built.
     */
    public Bitmap getViewBitmap(int w, int h) {
        LayoutInflater inflater= LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_text, null);

        Bitmap bitmap = null;
        if (view != null) {
            view.clearFocus();
            view.setPressed(false);

            // The caching flag, cache background color and alpha are saved so they can be put back
            // once the copy is made.
            boolean willNotCache = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);

            int color = view.getDrawingCacheBackgroundColor();

            view.setDrawingCacheBackgroundColor(0);

            float alpha = view.getAlpha();
            view.setAlpha(1.0f);

            if (color != 0) {
                view.destroyDrawingCache();
            }

            // EXACTLY specs override the layout's own size; the constructor's call gives 24 by 14.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(w,View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(h,View.MeasureSpec.EXACTLY);

            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, w, h);

            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();
            if (cacheBitmap == null) {
                Log.e("view.ProcessImageToBlur", "failed getViewBitmap(" + view + ")", new RuntimeException());
                return null;
            }

            // The cache is owned by the view and destroyed below, so a separate copy is returned.
            bitmap = Bitmap.createBitmap(cacheBitmap);

            view.setAlpha(alpha);
            view.destroyDrawingCache();
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
        }
        return bitmap;
    }

    private void setImg(String str, ImageView imageView) {
        GlideLoader glideLoader = new GlideLoader();
        glideLoader.loadImage(imageView, str);
    }

    /**
     * Every content row uses the same card layout.
     */
    @Override
    public int getContentItemType(int position) {
        return 0;
    }

    @Override
    public boolean useFooter() {
        return true;
    }

    static class ActionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_action)
        ImageView iv_action;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rating_bar)
        RatingBar rating_bar;
        @BindView(R.id.commentScore)
        TextView commentScore;
        @BindView(R.id.contributor_name)
        TextView contributor_name;
        @BindView(R.id.contributor_time)
        TextView contributor_time;
        @BindView(R.id.comment_num)
        TextView comment_num;
        @BindView(R.id.collect_num)
        TextView collect_num;

        public ActionViewHolder(View view) {
            super(view);
            ButterKnife.bind(ActionViewHolder.this, view);
        }
    }

}
