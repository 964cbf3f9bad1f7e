/*
 * Builds the root container of SDK dialogs. Each method installs a new layout as the dialog's
 * content with display-sized params, gives it the bg.png background and a 10 dp bottom padding,
 * then swaps in a fixed dp box whose height depends on Constants.SCREENT_ORIENT. The three methods
 * differ only in container type and box size, and each overwrites screenWidth and screenHeight
 * with the current display size.
 */
package mobi.zendanix.integrate.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceHelper;

public class DialogLayouts {

    /**
     * Display size in pixels from the latest create call; each call overwrites both fields.
     */
    private int screenWidth;
    private int screenHeight;

    // 用于创建对话框的布局
    public LinearLayout createDialogLayout(Activity activity, Dialog dialog) {
        // The new ResourceHelper is not kept; it is built before the static loadSdkDrawable call
        // below.
        new ResourceHelper(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 获取屏幕宽高
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        Point sizePoint = new Point();
        // getSize fills the Point with the display size in pixels, used for the content params
        // passed to setContentView.
        display.getSize(sizePoint);


        int screentWidth = sizePoint.x;
        int screentHeight = sizePoint.y;

        ViewGroup.LayoutParams dlgParams = new ViewGroup.LayoutParams(
                screentWidth,
                screentHeight
        );
        LinearLayout layout = new LinearLayout(activity);
        // The layout is attached with display-sized params here; setLayoutParams at the end
        // replaces them with FrameLayout params, so the dp box is what it finally carries.
        dialog.setContentView(layout, dlgParams);
        layout.setBackground(ResourceHelper.loadSdkDrawable("bg.png"));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, DensityUtil.dpToPx(activity, 10));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT

        );

        //344为高320为宽
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            // Only the height follows orientation: 320 by 290 dp in landscape, 320 by 344 dp
            // otherwise.
            params.height = DensityUtil.dpToPx(activity, 290);
            params.width = DensityUtil.dpToPx(activity, 320);
        } else {
            params.height = DensityUtil.dpToPx(activity, 344);
            params.width = DensityUtil.dpToPx(activity, 320);
        }

        layout.setLayoutParams(params);
        return layout;
    }


    // 用于创建对话框的布局
    public LinearLayout createLargeDialogLayout(Activity activity, Dialog dialog, int titleVisible) {
        new ResourceHelper(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 获取屏幕宽高
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        Point sizePoint = new Point();
        display.getSize(sizePoint);


        int screentWidth = sizePoint.x;
        int screentHeight = sizePoint.y;

        ViewGroup.LayoutParams dlgParams = new ViewGroup.LayoutParams(
                screentWidth,
                screentHeight
        );
        LinearLayout layout = new LinearLayout(activity);
        dialog.setContentView(layout, dlgParams);
        layout.setBackground(ResourceHelper.loadSdkDrawable("bg.png"));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, DensityUtil.dpToPx(activity, 10));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT

        );

        //364为高320为宽
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            params.height = DensityUtil.dpToPx(activity, 310);
            params.width = DensityUtil.dpToPx(activity, 320);
        } else {
            params.height = DensityUtil.dpToPx(activity, 364);
            params.width = DensityUtil.dpToPx(activity, 320);
        }

        layout.setLayoutParams(params);
        return layout;
    }


    // 用于创建对话框的布局
    public RelativeLayout createRelativeDialogLayout(Activity activity, Dialog dialog) {
        new ResourceHelper(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 获取屏幕宽高
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        Point sizePoint = new Point();
        display.getSize(sizePoint);

        int screentWidth = sizePoint.x;
        int screentHeight = sizePoint.y;

        ViewGroup.LayoutParams dlgParams = new ViewGroup.LayoutParams(
                screentWidth,
                screentHeight
        );
        // A RelativeLayout takes no orientation call; its box is 220 dp wide and 190 dp tall in
        // landscape, 244 dp otherwise.
        RelativeLayout layout = new RelativeLayout(activity);
        dialog.setContentView(layout, dlgParams);
        layout.setBackground(ResourceHelper.loadSdkDrawable("bg.png"));
        layout.setPadding(0, 0, 0, DensityUtil.dpToPx(activity, 10));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT

        );

        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            //244为高220为宽
            params.height = DensityUtil.dpToPx(activity, 190);
            params.width = DensityUtil.dpToPx(activity, 220);
        } else {
            params.height = DensityUtil.dpToPx(activity, 244);
            params.width = DensityUtil.dpToPx(activity, 220);
        }

        layout.setLayoutParams(params);
        return layout;
    }


}
