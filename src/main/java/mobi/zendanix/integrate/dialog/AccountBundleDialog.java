/*
 * Shows a full-screen prompt, built in code, that asks the player to bind their account. It has a
 * title with a close icon, a seven-day checkbox and a bind button. getInstance hands out one
 * dialog per Activity, and onCreate sets up the window before building the views into the
 * container returned by DialogLayouts. The checkbox listener flips sevenDayChecked, which the
 * bind, close and back paths all read. When the flag is set, each of those paths stores the
 * current time in milliseconds under "bundle" and "seventDayTime" before dismissing. Only the bind
 * path then asks DefaultGameMethod to bind another account.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.util.AccountPrefs;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DeviceInfo;
import mobi.zendanix.integrate.util.RandomUtil;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

/**
 * 账号绑定提示界面
 */
public class AccountBundleDialog extends Dialog {

    /**
     * This is a public shared instance. getInstance creates it, and again for another Activity.
     */
    public static AccountBundleDialog instance;
    private ResourceHelper resourceLoader;
    private GameSDKLoginListener loginListener;
    /**
     * Set once by the constructor. getInstance compares it by reference to decide whether the
     * shared dialog can be reused or must be replaced.
     */
    private final Activity activity;
    private DeviceInfo deviceInfo;

    private int width;
    private int height;

    /**
     * True while the checkbox shows the checked image. getInstance reuses the instance for the
     * same Activity and onCreate builds the views only once, so the flag and the image both carry
     * over to the next show of that instance.
     */
    private boolean sevenDayChecked = false;
    private ImageView checkBox;
    /**
     * Starts at 1. Within this class it is only stored by setBundleType and read back by
     * getBundleType.
     */
    private int bundleType = 1;

    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Private, so dialogs come only from getInstance. The listener fields further down are
     * initialised during construction, so they are already non-null when buildLayout attaches
     * them.
     */
    private AccountBundleDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Reuse depends on reference identity of the Activity. The same Activity gets the existing
     * dialog back, while any other Activity replaces the shared instance with a new one bound to
     * it.
     */
    public static AccountBundleDialog getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new AccountBundleDialog(activity);
        }
        return instance;
    }

    /**
     * Runs the first time this instance is shown. Later show calls on the same instance reuse the
     * views built here instead of rebuilding them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.setupScreen(activity);
        configureWindow();

        buildLayout();
    }

    /**
     * 配置Dialog窗口属性
     */
    private void configureWindow() {
        Window window = getWindow();

        // 设置窗口大小
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 设置背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Window.requestFeature is only accepted before content is put on the window, which is why
        // onCreate calls configureWindow ahead of buildLayout.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // 设置窗口位置
        window.setGravity(Gravity.CENTER_HORIZONTAL);

        // The attributes are edited and written back with setAttributes. The flags assignment
        // below replaces every flag already set with FLAG_FULLSCREEN alone, and an x and y of 0
        // add no offset to the gravity position.
        WindowManager.LayoutParams lp = window.getAttributes();

        // 设置标志（全屏）
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);

        // Taps outside the box do nothing. The dialog only goes away through the close icon, the
        // bind button or the back key.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 创建Dialog布局
     */
    private void buildLayout() {
        LayoutParams layoutparams;
        DialogLayouts dialogLayouts = new DialogLayouts();
        // Every section built below is appended to this container in the order title row, divider,
        // prompt text, checkbox row, button row.
        LinearLayout dialogContainer = dialogLayouts.createDialogLayout(activity, this);

        // ==================== 标题栏 ====================
        RelativeLayout titleContainer = new RelativeLayout(activity);
        // There is no bottom padding, so the divider added next to the container follows the title
        // row directly.
        titleContainer.setPadding(
                DensityUtil.dpToPx(activity, 20),
                DensityUtil.dpToPx(activity, 10),
                DensityUtil.dpToPx(activity, 20),
                0);

        layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleContainer.setLayoutParams(layoutparams);

        // 标题文本
        TextView titleText = new TextView(activity);
        titleText.setText(ResourceUtil.getString(activity, "account_bundle_success_title"));
        // 设置居中对齐
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The two centring rules place the title in the middle of the row. The close icon is
        // anchored separately to the right edge and does not shift it.
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleText.setLayoutParams(titleParams);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(Color.parseColor("#333333"));

        // The title size depends on Constants.SCREENT_ORIENT. The landscape branch passes the 6 dp
        // conversion and any other value passes the 7 dp conversion.
        if(Constants.SCREENT_ORIENT==Constants.LANDSCAPE){
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dpToPx(activity,6));
        }else{
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dpToPx(activity,7));
        }

        // 关闭按钮
        ImageView closeView = new ImageView(activity);
        // The image is set as a background, so it is stretched to the 50 x 50 dp bounds set below.
        closeView.setBackground(ResourceHelper.loadSdkDrawable("close.png"));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(activity, 50),
                DensityUtil.dpToPx(activity, 50));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeView.setLayoutParams(closeParams);

        titleContainer.addView(titleText);
        titleContainer.addView(closeView);

        // ==================== 分割线 ====================
        View divider1 = new View(activity);
        RelativeLayout.LayoutParams dividerParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(activity, 0.5f));
        dividerParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divider1.setLayoutParams(dividerParams1);
        divider1.setBackgroundColor(Color.GRAY);

        // ==================== 选择标题 ====================
        TextView chooseTitle = new TextView(activity);
        chooseTitle.setText(ResourceUtil.getString(activity, "bundle_choose_title"));
        chooseTitle.setTextColor(Color.BLACK);
        chooseTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        LayoutParams chooseParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        chooseTitle.setPadding(
                DensityUtil.dpToPx(activity, 20),
                DensityUtil.dpToPx(activity, 10),
                DensityUtil.dpToPx(activity, 10),
                DensityUtil.dpToPx(activity, 10));
        chooseTitle.setLayoutParams(chooseParams);

        // ==================== 七日选项 ====================
        LinearLayout checkLayout = new LinearLayout(activity);
        checkLayout.setOrientation(LinearLayout.HORIZONTAL);
        checkLayout.setPadding(
                DensityUtil.dpToPx(activity, 10),
                DensityUtil.dpToPx(activity, 10),
                DensityUtil.dpToPx(activity, 10),
                DensityUtil.dpToPx(activity, 10));

        LayoutParams checkLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        checkLayout.setLayoutParams(checkLayoutParams);

        // 复选框
        checkBox = new ImageView(activity);
        checkBox.setPadding(0, 0, 0, 0);
        // This is the unchecked image. checkClickListener swaps it for the checked one and back
        // again.
        checkBox.setBackground(ResourceHelper.loadSdkDrawable("fankuan.png"));
        LayoutParams checkBoxParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // These fixed 23 dp values overwrite the WRAP_CONTENT and MATCH_PARENT given to the
        // constructor, so the box is always a 23 dp square.
        checkBoxParams.height = DensityUtil.dpToPx(activity, 23);
        checkBoxParams.width = DensityUtil.dpToPx(activity, 23);
        checkBox.setLayoutParams(checkBoxParams);
        checkBox.setOnClickListener(checkClickListener);

        // 描述文本
        TextView describeText = new TextView(activity);
        describeText.setText(ResourceUtil.getString(activity, "bundle_choose_sevent_describe"));
        describeText.setTextColor(Color.BLACK);
        describeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        checkLayout.addView(checkBox);
        checkLayout.addView(describeText);

        // ==================== 底部按钮 ====================
        RelativeLayout buttonLayout = new RelativeLayout(activity);
        buttonLayout.setPadding(
                DensityUtil.dpToPx(activity, 10),
                DensityUtil.dpToPx(activity, 10),
                DensityUtil.dpToPx(activity, 10),
                DensityUtil.dpToPx(activity, 10));

        RelativeLayout.LayoutParams buttonContainerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        buttonLayout.setLayoutParams(buttonContainerParams);

        // 立即绑定按钮
        Button bindButton = new Button(activity);
        bindButton.setText(ResourceUtil.getString(activity, "bundle_choose_bundle_now_btn"));

        RelativeLayout.LayoutParams bindButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button spans the row with a 10 dp left margin and no other margins. The setGravity
        // call on the view only centres its label.
        bindButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bindButton.setGravity(Gravity.CENTER_HORIZONTAL);

        bindButton.setTextColor(Color.WHITE);
        bindButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        bindButton.setBackground(ResourceHelper.loadSdkDrawable("bottom2.png"));
        bindButtonParams.setMargins(
                DensityUtil.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 0),
                DensityUtil.dpToPx(activity, 0), DensityUtil.dpToPx(activity, 0));
        bindButton.setLayoutParams(bindButtonParams);
        bindButton.setOnClickListener(bindClickListener);

        closeView.setOnClickListener(closeClickListener);

        buttonLayout.addView(bindButton);

        // ==================== 组合所有元素 ====================
        dialogContainer.addView(titleContainer);
        dialogContainer.addView(divider1);
        dialogContainer.addView(chooseTitle);
        dialogContainer.addView(checkLayout);
        dialogContainer.addView(buttonLayout);

    }

    /**
     * 生成8位随机字符串
     * @return 随机生成的字符串
     */
    public static String createRandomCode() {
        // Returns an 8-character string from RandomUtil. It is static, so it needs no dialog
        // instance.
        return RandomUtil.randomString(8);
    }

    /**
     * 创建圆角矩形背景
     * @param radius 圆角半径
     * @param color 颜色（填充色或边框颜色）
     * @param isSolid 是否为实心填充
     * @param strokeWidth 边框宽度
     * @return 圆角矩形背景
     */
    public GradientDrawable createRoundedDrawable(int radius, int color, boolean isSolid, int strokeWidth) {
        // GradientDrawable reads eight values as an x and y radius for each corner, clockwise from
        // top-left. For example, radius 12 gives eight 12s, which means four equal circular
        // corners.
        float[] radii = new float[]{
                radius, radius,  // 左上角
                radius, radius,  // 右上角
                radius, radius,  // 右下角
                radius, radius   // 左下角
        };

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);

        // 根据背景/边框模式设置颜色
        if (isSolid) {
            // In solid mode the colour fills the shape and the stroke width is 0, so strokeWidth
            // is ignored. In outline mode the fill is transparent and strokeWidth pixels of the
            // colour form the border.
            drawable.setColor(color);
            drawable.setStroke(0, color); // 无边框
        } else {
            drawable.setColor(Color.TRANSPARENT); // 透明背景
            drawable.setStroke(strokeWidth, color); // 设置边框
        }

        return drawable;
    }

    /**
     * 复选框点击事件
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The image and the flag are switched together, so they always agree. Two taps return
            // to the unchecked state.
            if (sevenDayChecked) {
                checkBox.setBackground(ResourceHelper.loadSdkDrawable("fankuan.png"));
                sevenDayChecked = false;
            } else {
                checkBox.setBackground(ResourceHelper.loadSdkDrawable("fankuan_2.png"));
                sevenDayChecked = true;
            }
        }
    };

    /**
     * 绑定按钮点击事件
     */
    private View.OnClickListener bindClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Click handlers run on the UI thread, so runOnUiThread runs the runnable at once. The
            // timestamp is saved only when the box is ticked, and both branches then dismiss and
            // start binding.
            if (sevenDayChecked) {
                long sevenDayTime = System.currentTimeMillis();
                // Stores System.currentTimeMillis() as epoch milliseconds under "bundle" and
                // "seventDayTime". The close and back paths write the same key.
                AccountPrefs.saveLong(activity, "bundle", "seventDayTime", sevenDayTime);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dismiss comes first, so the prompt is gone before DefaultGameMethod
                        // starts the binding flow.
                        dismiss();
                        DefaultGameMethod.getInstance().bindOtherAccount();
                    }
                });
            }else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        DefaultGameMethod.getInstance().bindOtherAccount();
                    }
                });
            }
        }
    };

    private View.OnClickListener noopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 关闭按钮点击事件
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Here the time is taken and saved inside the runnable rather than before it. Because
            // the click already arrives on the UI thread, the result is the same as in the bind
            // path.
            if (sevenDayChecked) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long sevenDayTime = System.currentTimeMillis();
                        AccountPrefs.saveLong(activity, "bundle", "seventDayTime", sevenDayTime);
                        dismiss();
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });

            }
        }
    };

    /**
     * Overrides Dialog's back handling without calling super. Back follows the same rule as the
     * close icon: save the time if the box is ticked, then dismiss, and never start binding.
     */
    @Override
    public void onBackPressed() {
        if (sevenDayChecked) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long sevenDayTime = System.currentTimeMillis();
                    AccountPrefs.saveLong(activity, "bundle", "seventDayTime", sevenDayTime);
                    dismiss();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }

    }

    public int getBundleType() {
        return bundleType;
    }

    public AccountBundleDialog setBundleType(int bundleType) {
        this.bundleType = bundleType;
        return instance;
    }

    /**
     * The listener is only stored and returned within this class.
     */
    public GameSDKLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(GameSDKLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Returns this for chaining. The device info is only stored here.
     */
    public AccountBundleDialog setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }


}
