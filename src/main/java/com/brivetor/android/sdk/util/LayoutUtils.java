/*
 * Factory helpers that build layouts, list views, dividers and their layout params in code, so the
 * screens need no XML. Each builder fixes the params type for the parent the view will go into:
 * LinearLayout params for children of linear layouts, AbsListView params for list rows, and plain
 * ViewGroup params for top-level containers.
 */
package com.brivetor.android.sdk.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * Builders for the code-made layouts of the payment screens.
 */
public class LayoutUtils {

    public static LinearLayout createLinearLayout(Context context, int orientation, int width, int height) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        // Plain ViewGroup.LayoutParams carry no margins or gravity. Width and height are pixel
        // sizes or MATCH_PARENT / WRAP_CONTENT.
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return layout;
    }

    public static LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams createLayoutParamsWithMargins(int width, int height, int left, int top,
                                                                          int right, int bottom, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // Margins are in pixels, so callers convert from dp (for example with CommonUtils.dpToPx)
        // first.
        params.setMargins(left, top, right, bottom);
        // Gravity places the child within its own slot in the parent LinearLayout; it does not
        // align the child's content.
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams linearParamsWithGravity(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = gravity;
        return params;
    }

    public static RelativeLayout.LayoutParams createRelativeParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    public static RelativeLayout createRelativeLayout(Context context, int width, int height) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return layout;
    }

    /**
     * A full-width row for a list (used as the list footer).
     */
    public static RelativeLayout createItemLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        // AbsListView.LayoutParams is the params type list rows use, because this view goes into a
        // ListView rather than a LinearLayout.
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public static ListView createListView(Context context) {
        ListView listView = new ListView(context);
        // These are LinearLayout params, so the list is meant to sit in a LinearLayout parent.
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return listView;
    }

    /**
     * A 1 px light grey line across the parent.
     */
    public static View createDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(0xffdddddd);
        // The height is one raw pixel, not dp, so the line stays one pixel thick on every screen
        // density.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }
}
