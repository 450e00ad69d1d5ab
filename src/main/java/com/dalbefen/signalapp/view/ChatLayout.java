/*
 * RelativeLayout that, when it has at least three children, resizes itself after the normal
 * measure pass to fit its first three children side by side plus a fixed gap.
 */
package com.dalbefen.signalapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ChatLayout extends RelativeLayout {
    public ChatLayout(final Context context) {
        super(context);
    }

    public ChatLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ChatLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Converts dp to pixels as densityDpi / 160 × val; at 320 dpi, 12.667 dp gives 25.334 px.
     */
    public static float dpToPx(final float val, final Context context) {
        return context.getResources().getDisplayMetrics().densityDpi / 160f * val;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width is the sum of the three children's widths plus 12.667 dp, and height is the third
        // child's height. For example, 100 + 48 + 60 px at 320 dpi gives 233 px after truncation.
        // With fewer children, the default size stands.
        if (getChildCount() >= 3) {
            final int toolbarWidth = getChildAt(0).getMeasuredWidth();
            final int chatHeadWidth = getChildAt(1).getMeasuredWidth();
            final int minToolbarHeight = getChildAt(2).getMeasuredHeight();
            final int minToolbarWidth = getChildAt(2).getMeasuredWidth();

            final int maxWidth = (int) (toolbarWidth + chatHeadWidth + minToolbarWidth + ChatLayout.dpToPx(12.667f, getContext()));

            setMeasuredDimension(maxWidth, minToolbarHeight);
        }
    }
}
