/*
 * Shows a full-screen dialog when initialization fails, with a message and a retry button whose
 * click calls InitListener.loadInitData. getInstance keeps one static dialog per activity and
 * builds a new one when a different activity asks. The listener should be attached with
 * setInitListener before the user can tap the button. onCreate sets up the screen helper, then the
 * window, then the views. Back presses and touches outside the dialog do not close it, and nothing
 * in this class dismisses it, so closing it is left to the caller.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

public class InitFailDialog extends Dialog{

    /**
     * Holds the one shared dialog. getInstance replaces it whenever a different activity asks, so
     * an instance is never reused across activities.
     */
    public static InitFailDialog instance;
    private Activity activity;
    private InitListener initListener;

    /**
     * Stores the callback that the retry button invokes. It must be set before the button is
     * tapped.
     */
    public InitFailDialog setInitListener(InitListener initListener) {
        this.initListener = initListener;
        return instance;
    }

    /**
     * Returns the cached dialog if it belongs to the same activity and otherwise builds a new one.
     * For example, after calls from activity A and then activity B, A's dialog is dropped and B
     * gets a fresh instance.
     */
    public static InitFailDialog getInstance(Activity activity){
        if(instance == null || instance.activity != activity){
            instance = new InitFailDialog(activity);
        }
        return instance;
    }

    private InitFailDialog(Activity context) {
        super(context);
        this.activity = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupWindow must run before buildContent, because Window.requestFeature throws once
        // content has been added.
        ScreenHelper.init(activity);
        setupWindow();
        buildContent();
    }



    private ResourceHelper imageHelper;

    private void setupWindow(){
        Window window = getWindow();
        // -1 is MATCH_PARENT for both width and height, so the transparent window covers the whole
        // screen.
        window.setLayout(-1, -1);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // Plain assignment leaves FLAG_FULLSCREEN as the only window flag.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The caller implements this to retry initialization when the user taps the button.
     */
    public interface InitListener {

        void loadInitData();

    }

    // The back key is ignored
    @Override
    public void onBackPressed() {
    }

    private void buildContent(){
        DialogLayouts mDialogLayouts=new DialogLayouts();
        RelativeLayout mRelativeLayout=mDialogLayouts.createRelativeDialogLayout(activity,this);

        TextView textView = new TextView(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The text sits 80dp from the top and the button 130dp from the top, so the button lands
        // below the text in the same RelativeLayout.
        lp.setMargins(0, DensityUtil.dpToPx(activity,80), 0, 0);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setText(ResourceUtil.getString(activity, "init_false_tv"));
        textView.setLayoutParams(lp);

        Button btn = new Button(activity);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity,120), DensityUtil.dpToPx(activity,40));
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn.setLayoutParams(lp2);
        btn.setText(ResourceUtil.getString(activity, "init_false_btn"));
        // lp2 is already attached to the button, so changing its margins here still takes effect.
        lp2.setMargins(0, DensityUtil.dpToPx(activity,130), 0, 0);
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        // Fill and stroke use the same color, so the 10px border blends into the button body. The
        // corners are rounded by 10px.
        btn.setBackground(createRoundedBackground(10, Color.parseColor("#50AFCB"), Color.parseColor("#50AFCB"), true, 10));
        mRelativeLayout.addView(textView);
        mRelativeLayout.addView(btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initListener.loadInitData();
            }
        });
    }

    /**
     * Builds a rectangle drawable with the same radius on all four corners. When isFill is false
     * the body is transparent and only the stroke is drawn. All sizes are raw pixels, not dp.
     */
    public GradientDrawable createRoundedBackground(int cornerRadius, int backgroundColor, int strokeColor, boolean isFill, int strokeWidth) {
        // 圆角半径（左上，右上，右下，左下）
        float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);  // 设置圆角

        // 背景色
        int color = isFill ? backgroundColor : Color.TRANSPARENT;
        drawable.setColor(color);  // 设置背景颜色（透明时不填充）

        // 边框颜色
        drawable.setStroke(strokeWidth, strokeColor);

        return drawable;

    }

}
