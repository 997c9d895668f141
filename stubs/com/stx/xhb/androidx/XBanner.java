/*
 * Stand-in for com.stx.xhb.androidx.XBanner, the banner view library (not served at any version):
 * the main screen's advert banner, with the members the app calls. The app's code hands it no
 * pages yet, so it shows none and its current item is the first.
 */
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class XBanner extends RelativeLayout {
    private int mCurrentItem;

    public XBanner(Context context) {
        super(context);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The position of the page shown. */
    public int getBannerCurrentItem() {
        return mCurrentItem;
    }
}
