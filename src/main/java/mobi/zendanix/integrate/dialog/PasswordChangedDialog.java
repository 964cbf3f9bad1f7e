/*
 * Tells the user the password was changed and sends them back to the login dialog. getInstance
 * keeps one dialog per activity in a static field. On its first show, onCreate prepares a
 * full-screen, untitled, transparent window and then builds the views in code: a header with a
 * title and a close icon, a message, and a sign-in button. The close icon and the sign-in button
 * both dismiss this dialog and open the login dialog for the held activity through DialogUtils;
 * the back key only dismisses. Texts come from string resources, and images are SDK drawables
 * loaded by file name.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;

public class PasswordChangedDialog extends Dialog {

    int offsetX;
    int offsetY;
    /**
     * Public and static. It is created on the first getInstance call, and again for another
     * Activity, and keeps its Activity for the dialogs opened from its listeners.
     */
    public static PasswordChangedDialog instance=null;

    private Activity activity;
    private ResourceHelper assetLoader;

    private TextView messageView;


    /**
     * Attached to the close icon. It dismisses first and then opens the login dialog on the
     * activity stored at construction.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            DialogUtils.showLoginDialog(activity);
        }
    };

    /**
     * Behaves exactly like the close icon: dismiss, then show the login dialog.
     */
    private View.OnClickListener signInListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            DialogUtils.showLoginDialog(activity);

        }
    };


    private PasswordChangedDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }
    /**
     * Returns the held dialog when the same activity object is passed. Otherwise it makes and
     * stores a new dialog and leaves the old one as it is.
     */
    public static PasswordChangedDialog getInstance(Activity activity){
        if (instance==null || instance.activity!=activity){
            instance=new PasswordChangedDialog(activity);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestFeature in setupWindow must come before any content is set on the dialog, so it
        // runs before buildLayout.
        setupWindow();

        buildLayout();

    }

    private void setupWindow() {
        Window window = getWindow();
        // -1 is MATCH_PARENT for both width and height.
        window.setLayout(-1, -1);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);

        // The flags field is assigned rather than combined below, so FLAG_FULLSCREEN becomes the
        // only flag when these attributes are set back.
        WindowManager.LayoutParams lp = window.getAttributes();

        // 进入时启用全屏效果
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 对话框的位置
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        // 对话框是否可以取消
        setCanceledOnTouchOutside(false);
    }

    private void buildLayout() {

        // 主布局
        DialogLayouts dialogLayouts = new mobi.zendanix.integrate.ui.DialogLayouts();
        // The dialog is passed in together with the activity. The header, the message and the
        // button row are added to the returned container in that order at the end of this method.
        LinearLayout rootLayout = dialogLayouts.createDialogLayout(activity, this);

        RelativeLayout topLayout = new RelativeLayout(activity);
        topLayout.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        topLayoutParams.gravity = Gravity.CENTER;
        // Margins here, on the title and on the button row are raw pixels, unlike the sizes passed
        // through dip2px.
        topLayoutParams.setMargins(0, 0, 0, 130);
        topLayoutParams.height = DensityUtil.dip2px(activity,10);
        topLayoutParams.width = DensityUtil.dip2px(activity,180);
        // Replaces the height of 10 set just above: 30 in landscape, 50 for any other orientation
        // value.
        if (Constants.SCREENT_ORIENT==Configuration.ORIENTATION_LANDSCAPE) topLayoutParams.height = DensityUtil.dip2px(activity,30);
        else  topLayoutParams.height = DensityUtil.dip2px(activity,50);
        TextView title = new TextView(activity);
        title.setText(ResourceUtil.getString(activity, "retrieve_password"));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#ee934d"));
        // The title size also follows orientation: dip2px of 6 in landscape and of 7 otherwise.
        // setTextSize reads that number as sp.
        if (Constants.SCREENT_ORIENT==Configuration.ORIENTATION_LANDSCAPE) title.setTextSize(DensityUtil.dip2px(activity,6));
        else  title.setTextSize(DensityUtil.dip2px(activity,7));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleParams.setMargins(0,20,0,10);
        // The title is centred horizontally at the top of the header. The close icon is pinned to
        // the top-right corner of the same RelativeLayout.
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.height = DensityUtil.dip2px(activity,40);
        titleParams.width= DensityUtil.dip2px(activity, 300);
        title.setLayoutParams(titleParams);

        ImageView close = new ImageView(activity);
        // Drawables are looked up by file name through ResourceHelper, not taken from Android
        // resource ids.
        close.setBackground(ResourceHelper.loadSdkDrawable("close.png"));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.height = DensityUtil.dip2px(activity,55);
        closeParams.width= DensityUtil.dip2px(activity,55);
        close.setLayoutParams(closeParams);

        topLayout.addView(title);
        topLayout.addView(close);

        // messageView is a field kept after building. Its text is the password-changed string from
        // resources, at 18 sp, with dip2px margins on every side.
        messageView = new TextView(activity);
        messageView.setText(ResourceUtil.getString(activity, "alter_password_success"));
        messageView.setTextColor(Color.parseColor("#000000"));
        messageView.setTextSize(18);
        LinearLayout.LayoutParams messageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageViewParams.setMargins(DensityUtil.dip2px(activity,10),DensityUtil.dip2px(activity,30),DensityUtil.dip2px(activity,10),DensityUtil.dip2px(activity,30));

        messageView.setLayoutParams(messageViewParams);


        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // These params start as MATCH_PARENT, then fixed dip2px height and width replace both
        // values. Weight 1 applies inside the root LinearLayout.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        buttonLayoutParams.setMargins(70, 20, 70, 10);
        buttonLayoutParams.weight = 1;
        buttonLayoutParams.gravity = Gravity.CENTER;
        buttonLayoutParams.height= DensityUtil.dip2px(activity,40);
        buttonLayoutParams.width = DensityUtil.dip2px(activity,300);
        buttonLayout.setLayoutParams(buttonLayoutParams);

        Button signInButton = new Button(activity);
        signInButton.setPadding(3, 3, 3, 3);
        signInButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams signInButtonParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        signInButtonParams.setMargins(0, 0, 0, 0);
        signInButtonParams.height = DensityUtil.dip2px(activity,40);
        signInButtonParams.width = DensityUtil.dip2px(activity, 300);
        signInButtonParams.gravity = Gravity.CENTER;
        signInButton.setLayoutParams(signInButtonParams);

        signInButton.setBackground(ResourceHelper.loadSdkDrawable("bottom3.png"));
        // The text colour is set three times and only the last call, white, takes effect, so
        // change that one.
        signInButton.setTextColor(Color.parseColor("#F8F8F8"));
        signInButton.setTextColor(Color.parseColor("#F8F8F8"));
        signInButton.setText(ResourceUtil.getString(activity, "sign_in"));
        signInButton.setTextColor(Color.parseColor("#FFFFFF"));
        signInButton.setTextSize(20);
        // setAllCaps(false) keeps the resource text exactly as written.
        signInButton.setAllCaps(false);

        buttonLayout.addView(signInButton);


        rootLayout.addView(topLayout);
        rootLayout.addView(messageView);
        rootLayout.addView(buttonLayout);


        // The listeners are attached after every view is added. Both clicks lead to the login
        // dialog.
        close.setOnClickListener(closeListener);
        signInButton.setOnClickListener(signInListener);

    }

    /**
     * Back only dismisses. It does not show the login dialog that the close icon and sign-in button
     * show.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

}
