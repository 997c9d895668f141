/*
 * Stand-in for com.stx.xhb.androidx.XBanner, the banner view library (not served at any version):
 * the main screen's advert banner, with the members the app calls. It shows the current page of
 * the data it is handed in one image view, drawn by the app's adapter, moves to the next page on
 * each period, and hands a click to the app's listener with the current page.
 */
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends RelativeLayout {
    /** Draws a page's model into the page view. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, android.view.View view, int position);
    }

    /** Told of a click on the page shown. */
    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, android.view.View view, int position);
    }

    private static final long PERIOD_MILLIS = 5000L;

    private final ImageView pageView;
    private final List<Object> models = new ArrayList<>();
    private XBannerAdapter adapter;
    private OnItemClickListener itemClickListener;
    private int mCurrentItem;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1) {
                showPage((mCurrentItem + 1) % models.size());
                postDelayed(this, PERIOD_MILLIS);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.setOnClickListener(v -> {
            if (itemClickListener != null && mCurrentItem < models.size()) {
                itemClickListener.onItemClick(this, models.get(mCurrentItem), pageView, mCurrentItem);
            }
        });
    }

    /** The position of the page shown. */
    public int getBannerCurrentItem() {
        return mCurrentItem;
    }

    /** Replaces the pages and shows the first. */
    public void setBannerData(List<?> data) {
        removeCallbacks(nextPage);
        models.clear();
        models.addAll(data);
        showPage(0);
        postDelayed(nextPage, PERIOD_MILLIS);
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        showPage(mCurrentItem);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void showPage(int position) {
        mCurrentItem = position;
        if (adapter != null && position < models.size()) {
            adapter.loadBanner(this, models.get(position), pageView, position);
        }
    }
}
