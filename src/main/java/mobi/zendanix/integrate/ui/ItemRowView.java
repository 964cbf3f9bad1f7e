/*
 * Builds a list row: an inset horizontal strip with the line.png background, holding a single-line
 * black title that fills the remaining width and a 50 dp icon on the right whose clicks go to the
 * listener given at construction. titleView and iconView are public for callers to change after
 * construction.
 */
package mobi.zendanix.integrate.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceHelper;

public class ItemRowView extends LinearLayout {
    public TextView titleView;
    public ImageView iconView;
    private OnClickListener clickListener;

    public ItemRowView(Context context, OnClickListener listener) {
        super(context);
        this.clickListener = listener;

        buildLayout();
    }

    private void buildLayout() {
        int padding = DensityUtil.dpToPx(getContext(), 10);

        // AbsListView params, -1 for match width and -2 for wrap height, let the row serve as an
        // item view of a list.
        this.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout line = new LinearLayout(getContext());
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, -2);
        // Twice the 10 dp padding, so the strip is inset 20 dp on each side.
        lineParams.setMargins(2 * padding, 0, 2 * padding, 0);
        line.setBackground(ResourceHelper.loadSdkDrawable("line.png"));
        line.setLayoutParams(lineParams);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(getContext());
        // Zero width with weight 1 hands the title all space left after the icon and its 10 dp
        // margin.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
        titleView.setLayoutParams(textParams);

        titleView.setPadding(0, padding, 0, padding);
        // Unit 1 is dip, so the title is 18 dp.
        titleView.setTextSize(1, 18.0F);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine();
        line.addView(titleView);

        iconView = new ImageView(getContext());
        LinearLayout.LayoutParams imageParams =
                new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 50), DensityUtil.dpToPx(getContext(), 50));
        imageParams.setMargins(DensityUtil.dpToPx(getContext(), 10), 0, 0, 0);
        iconView.setLayoutParams(imageParams);

        iconView.setImageDrawable(ResourceHelper.loadSdkDrawable("X.png"));
        // The listener goes on the icon only, not on the row or the title.
        iconView.setOnClickListener(this.clickListener);
        line.addView(this.iconView);

        this.addView(line);
    }
}
