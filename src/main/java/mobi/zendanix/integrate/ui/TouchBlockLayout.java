/*
 * Claims every touch gesture for itself: onInterceptTouchEvent always returns true, so touches go
 * to this layout's own onTouchEvent and never reach its children.
 */
package mobi.zendanix.integrate.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchBlockLayout extends RelativeLayout {
    public TouchBlockLayout(Context context) {
        super(context);
    }

    public TouchBlockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchBlockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchBlockLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting from ACTION_DOWN on, child click listeners and scrolling never fire from
        // touch.
        return true;
    }
}
