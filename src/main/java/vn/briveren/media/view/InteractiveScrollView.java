/*
 * On each scroll change, checks whether the last child's bottom is inside the view and, if so,
 * calls the listener given to setOnBottomReachedListener.
 */
package vn.briveren.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it is scrolled to the bottom of its content.
 */
public class InteractiveScrollView extends ScrollView {
    OnBottomReachedListener onBottomReachedListener;

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View content = getChildAt(getChildCount() - 1);
        if (content != null && onBottomReachedListener != null
                && content.getBottom() - (getHeight() + getScrollY()) <= 0) {
            onBottomReachedListener.onBottomReached();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }
}
