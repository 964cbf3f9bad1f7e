/*
 * Builds a title bar as a RelativeLayout: a bold centred title, an optional back button on the
 * left, an optional question button on the right and, unless disabled, a grey divider along the
 * bottom. The chained setters store settings that buildView reads once, so they must run before
 * it; updateTitle and the back-button methods use views that buildView creates and need it to have
 * run. Back clicks call the listener's onStop and question clicks its onStart.
 */
package mobi.zendanix.integrate.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceHelper;

public class TitleBar {
    private String title = "";
    private String backImage = "back1.png";
    private String questionImage = "btn_question.png";
    private TextView titleView;
    private ImageView backButton;
    private ImageView questionButton;
    /**
     * Must be set before either button is tapped; both click handlers call it with no null check.
     */
    private ActionListener actionListener;
    /**
     * Read only by buildView; changing it later does not add or remove the divider.
     */
    private boolean dividerVisible = true;

    public RelativeLayout buildView(Activity activity, ResourceHelper assetsHelper,
                                    boolean showBack, boolean showQuestion) {

        RelativeLayout viewGroup = new RelativeLayout(activity);

        // Width -1 is match parent; the 50 dp height is replaced by 40 dp in landscape.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(-1, DensityUtil.dpToPx(activity, 50));

        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){

            layoutParams.height = DensityUtil.dpToPx(activity, 40);
        }else{
            layoutParams.height = DensityUtil.dpToPx(activity, 50);
        }

        viewGroup.setLayoutParams(layoutParams);


        //标题
        this.titleView = new TextView(activity);

        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);

        this.titleView.setTextColor(Color.parseColor("#333333"));

        // Unit 1 is dp; landscape passes a smaller value to dpToPx, giving a smaller title.
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
            // 设置文字的大小
            this.titleView.setTextSize(1, DensityUtil.dpToPx(activity, 6));
        }else{
            // 设置文字的大小
            this.titleView.setTextSize(1, DensityUtil.dpToPx(activity, 7));
        }





        this.titleView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams viewParams =
                new RelativeLayout.LayoutParams(-2, -2);
        viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.titleView.setLayoutParams(viewParams);

        this.titleView.setText(this.title);

        //问题按钮
        this.questionButton = new ImageView(activity);
        // Image names are read here, so setQuestionImage and setBackImage only affect bars built
        // after them.
        this.questionButton.setBackground(ResourceHelper.loadSdkDrawable(this.questionImage));
        RelativeLayout.LayoutParams questionParams =
                new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 20), DensityUtil.dpToPx(activity, 20));
        questionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        questionParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // A 10 dp right margin keeps the 20 dp question icon off the edge.
        questionParams.setMargins(0, 0, DensityUtil.dpToPx(activity, 10), 0);
        this.questionButton.setLayoutParams(questionParams);

        //返回按钮
        this.backButton = new ImageView(activity);
        this.backButton.setBackground(ResourceHelper.loadSdkDrawable(this.backImage));
        RelativeLayout.LayoutParams backParams =
                new RelativeLayout.LayoutParams(-2, -2);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Fixed 20 dp overrides the -2 wrap size, so the back image is stretched to a 20 dp square
        // as a background.
        backParams.height = DensityUtil.dpToPx(activity, 20);
        backParams.width = DensityUtil.dpToPx(activity, 20);
        this.backButton.setLayoutParams(backParams);

        View lineView = new View(activity);
        lineView.setBackgroundColor(android.graphics.Color.GRAY);
        RelativeLayout.LayoutParams lineParams =
                new RelativeLayout.LayoutParams(-1, DensityUtil.dpToPx(activity, 0.5F));
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(lineParams);

        // The title goes in first, so later children draw over it where they overlap.
        viewGroup.addView(this.titleView);
        if (dividerVisible) {
            viewGroup.addView(lineView);
        }

        // The back button joins the layout only when showBack is set. Without it,
        // showBackButton and hideBackButton change a view that is never on screen.
        if (showBack) {
            // actionListener is read at tap time, so a listener set after buildView still gets the
            // calls.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onStop();
                }
            });

            viewGroup.addView(this.backButton);
        }

        if (showQuestion) {
            questionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onStart();
                }
            });
            viewGroup.addView(this.questionButton);
        }

        return viewGroup;
    }

    /**
     * Returns this so settings can be chained before buildView.
     */
    public TitleBar setTitle(String title) {
        this.title = title;
        return this;
    }

    public TitleBar setBackImage(String name) {
        this.backImage = name;
        return this;
    }

    public TitleBar setQuestionImage(String name) {
        this.questionImage = name;
        return this;
    }

    public TitleBar setActionListener(ActionListener listener) {
        this.actionListener = listener;
        return this;
    }

    public TitleBar setDividerVisible(boolean visible) {
        this.dividerVisible = visible;
        return this;
    }


    public void updateTitle(String title) {
        // Changes only the shown text; the title field keeps the older value, so a later buildView
        // shows the setTitle text.
        this.titleView.setText(title);
    }

    public void showBackButton() {
        this.backButton.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        this.backButton.setVisibility(View.GONE);
    }
}
