/*
 * Shows a full-screen, title-less dialog whose header carries a caller-supplied message and a
 * close image, above a red notice string loaded from resources. Callers get the dialog from
 * getInstance, may call setMessage, and then show it. Showing runs onCreate, which prepares the
 * screen and the window and then builds the views. The message is kept in a field until the header
 * exists, and after that it is pushed into the header directly.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

public class ComingSoonDialog extends Dialog {
    /**
     * Shared across callers; getInstance replaces it whenever it is called with a different
     * Activity, so only the dialog for the most recent Activity is kept.
     */
    public static ComingSoonDialog instance;
    private Activity activity;
    private int dialogWidth;
    private int dialogHeight;
    private String message;
    private ResourceHelper imageLoader;
    private TitleBar headerLayout;

    private ComingSoonDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static ComingSoonDialog getInstance(Activity activity){
        // Another Activity gets a new dialog tied to it.
        if(instance == null || instance.activity != activity) instance = new ComingSoonDialog(activity);
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ScreenHelper.setupScreen(activity);
        // setupWindow must run before buildLayout, because Window.requestFeature is only accepted
        // before content is added to the window.
        setupWindow();
        buildLayout();
    }

    private void setupWindow(){
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Plain assignment rather than OR replaces whatever flags the window already had with the
        // fullscreen flag alone.
        lp.flags=WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    private void buildLayout(){
        DialogLayouts dialogLayouts = new DialogLayouts();
        LinearLayout root = dialogLayouts.createDialogLayout(activity,this);

        TitleBar titleBar = new TitleBar();
        // message is whatever setMessage stored before the first show, or null if it was never
        // called. In this listener onStart closes the dialog and onStop does nothing.
        headerLayout = titleBar.setTitle(message)
                .setQuestionImage("zendanix_close.png")
                .setActionListener(new ActionListener() {
                    @Override
                    public void onStart() {
                        dismiss();
                    }

                    @Override
                    public void onStop() {
                    }
                });
        RelativeLayout title = headerLayout.buildView(activity, imageLoader, false, true);
        TextView notOpenText = new TextView(activity);
        notOpenText.setText(ResourceUtil.getString(activity,"not_open"));
        notOpenText.setTextSize(DensityUtil.dip2px(activity,6));
        notOpenText.setTextColor(Color.parseColor("#D23434"));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0,DensityUtil.dip2px(activity,10),0,0);
        notOpenText.setGravity(Gravity.CENTER_HORIZONTAL);
        notOpenText.setLayoutParams(textParams);
        root.addView(title);
        root.addView(notOpenText);
    }

    @Override
    public void onBackPressed() {
        // It is dismissed rather than cancelled, so back runs dismiss listeners but no cancel
        // listener.
        dismiss();
    }

    /**
     * Before onCreate the header does not exist, so the text is only stored for buildLayout to
     * read. After that the text goes straight to the header and the field is left unchanged.
     * Returns this for chaining.
     */
    public ComingSoonDialog setMessage(String message){
        if(headerLayout != null) headerLayout.updateTitle(message);
        else this.message = message;
        return this;
    }
}
