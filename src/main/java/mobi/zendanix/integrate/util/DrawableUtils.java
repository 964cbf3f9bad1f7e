/*
 * Builds state-dependent backgrounds with StateListDrawable, which uses the first added state set
 * that the view's current states satisfy. The order of the addState calls therefore decides which
 * drawable wins. Each helper ends with an empty state set, which matches any state and so must
 * stay last.
 */
package mobi.zendanix.integrate.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

public class DrawableUtils {

    public static void setBackground( View view , Drawable drawable ) {
        view.setBackgroundDrawable(drawable);
    }

    public static void setImage( ImageView view , Drawable drawable ) {
        view.setImageDrawable(drawable);
    }

    /**
     * 按下/聚焦用 _pressed, 可用用 _normal, 其余用 _noEnabled.
     */
    public static void setPressedBackground( View view , Drawable _normal , Drawable _pressed , Drawable _noEnabled ) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, _pressed);
        stateListDrawable.addState(new int[] {
                android.R.attr.state_focused,
                android.R.attr.state_enabled
        }, _pressed);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, _normal);
        // Reached only when a view is focused but not enabled, because the enabled entry above
        // catches every enabled view. A disabled, focused view therefore shows _pressed, and only
        // a disabled, unfocused one gets _noEnabled.
        stateListDrawable.addState(new int[] { android.R.attr.state_focused }, _pressed);
        stateListDrawable.addState(new int[] {}, _noEnabled);
        view.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * 同上, 另外选中且可用时用 _selected.
     */
    public static void setSelectableBackground( View view , Drawable _normal , Drawable _pressed , Drawable _noEnabled , Drawable _selected ) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Added first so that, while the view is enabled, selected wins over pressed and focused.
        stateListDrawable.addState(new int[] {
                android.R.attr.state_selected,
                android.R.attr.state_enabled
        }, _selected);
        stateListDrawable.addState(new int[] {
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, _pressed);
        stateListDrawable.addState(new int[] {
                android.R.attr.state_focused,
                android.R.attr.state_enabled
        }, _pressed);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, _normal);
        stateListDrawable.addState(new int[] { android.R.attr.state_focused }, _pressed);
        stateListDrawable.addState(new int[] {}, _noEnabled);
        view.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * 按下/聚焦用 _pressed, 其余用 _normal.
     */
    public static void setStateBackground( View view , Drawable _normal , Drawable _pressed ) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, _pressed);
        stateListDrawable.addState(new int[] {
                android.R.attr.state_focused,
                android.R.attr.state_enabled
        }, _pressed);
        stateListDrawable.addState(new int[] {
                android.R.attr.state_enabled
        }, _normal);
        stateListDrawable.addState(new int[] {
                android.R.attr.state_focused
        }, _pressed);
        // Disabled views fall back to _normal here, except a disabled focused view, which the
        // entry above gives _pressed.
        stateListDrawable.addState(new int[] {
        }, _normal);
        view.setBackgroundDrawable(stateListDrawable);
    }

}
