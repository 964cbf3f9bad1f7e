/*
 * A bottom-anchored popup that does not take focus and has a transparent background. It is built
 * from an inflated layout, and a caller normally uses create() and then showAtBottom().
 */
package mobi.zendanix.integrate.floatball;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceHelper;

/**
 * Full-width, 90 dp tall popup inflated from the zendanix_hide_layout layout.
 */
public class HidePopup extends PopupWindow {
    private View contentView;
    private Activity activity;

    /**
     * Inflates the content with no parent, then applies the fixed size and window settings in
     * setupPopup.
     */
    public HidePopup(Activity activity) {
        this.activity = activity;
        new ResourceHelper(activity);
        contentView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(activity, "zendanix_hide_layout"), null);
        setupPopup();
    }

    private void setupPopup() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is converted from 90 dp for the current screen density, while the width
        // matches the parent.
        setHeight(DensityUtil.dpToPx(activity, 90));
        setFocusable(false); // 不获取焦点
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景
    }

    public static HidePopup create(Activity activity) {
        return new HidePopup(activity);
    }

    /**
     * Showing is posted to the UI thread, so this can be called from any thread. With a null
     * activity nothing is shown, but this is still returned.
     */
    public HidePopup showAtBottom(final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ResourceHelper(activity);
                    View root = ResourceHelper.getContentView(activity);
                    // Placed at the bottom of the activity's content view, at offset 0,0.
                    showAtLocation(root, Gravity.BOTTOM, 0, 0);
                }
            });
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
