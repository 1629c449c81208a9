/*
 * A ViewPager that records in pendingItem each page requested through the two-argument
 * setCurrentItem, for the viewer to read and clear.
 */
package com.mivorio.dev623845.app680924;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager. It remembers the page last asked for until the viewer, told that a
 * page was selected, clears it.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Null means no request is pending. Package-private, so the viewer in this package can read
     * and clear it.
     */
    Integer pendingItem;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Stored before the super call, because the pager can notify page listeners during that
        // call and they must already see the request.
        pendingItem = item;
        super.setCurrentItem(item, smoothScroll);
    }
}
