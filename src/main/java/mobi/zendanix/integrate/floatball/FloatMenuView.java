/*
 * A floating ball menu built on FloatMenuBase. It supplies a collapsed ball view and two expanded
 * panels: one with the ball at the left end, and a mirrored one with the ball at the right. Each
 * panel has account, gift, notice and service cells, and taps on them go to the
 * FloatButtonListener. The notice and service counts drive warning badges. setUnreadCount and
 * setServiceCount store a count and then redraw the ball and the panel icons, which the update
 * methods create lazily and then reuse. An accelerometer listener registered in the constructor
 * reopens the menu after repeated shaking, but only after show() has been called once.
 */
package mobi.zendanix.integrate.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.object.IntegrateConfig;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;

public class FloatMenuView extends FloatMenuBase {

    /**
     * Time of the last accelerometer sample that was processed, in epoch milliseconds. It starts
     * at 0, so the first sample always gets past the 100 ms gate.
     */
    private long lastShakeTime = 0L ;
    /**
     * Running count of samples fast enough to pass SHAKE_THRESHOLD. It is never reset, so its
     * modulo-3 counting carries across shows.
     */
    private int shakeHits = 0;
    /**
     * Counts groups of three hits and goes back to 0 after reaching 3.
     */
    private int shakeStep = 0;
    private ResourceHelper resourceHelper;
    private FloatButtonListener menuListener;
    /**
     * The A icons belong to the left panel and the B icons to the right panel. Each panel needs
     * its own ImageView, because a view can be attached to only one parent.
     */
    private ImageView noticeIconA;
    private ImageView noticeIconB;
    private ImageView serviceIconA;
    private ImageView serviceIconB;
    /**
     * The collapsed ball image, created on first use by updateFloatIcon and reused after that.
     */
    private ImageView floatIcon;
    private ImageView accountIconA;
    private ImageView accountIconB;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Acceleration values from the last processed sample. They start at 0 and change only when a
     * sample passes the 100 ms gate.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Unread notice count. Any non-zero value switches the notice icons to their warning image.
     */
    private int noticeCount = 0;
    public int serviceCount = 0;
    /**
     * True between show() and onHidden(). It stops show() from running twice and stops a shake
     * from reopening a menu that is already open.
     */
    private boolean visible = false;
    /**
     * Set true by the first show() and never set back to false here, so shaking stays active for
     * the rest of the object's life.
     */
    private boolean shakeEnabled = false;
    /**
     * Compared with the scaled speed from onSensorChanged, not with a raw acceleration.
     */
    private static final int SHAKE_THRESHOLD = 300;

    public FloatMenuView(Activity activity, int x, int y, FloatButtonListener listener) {
        super(activity, x, y);
        resourceHelper = new ResourceHelper(activity);
        menuListener = listener;
        // The listener is registered at construction, so events start arriving before show() is
        // called. Until then they are ignored through shakeEnabled.
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // The listener runs until the activity is destroyed, then unregisters itself. It does
        // nothing until show() has enabled shaking and an app id is configured.
        SensorEventListener sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // Once the host activity is destroyed, the first event after that removes the
                // listener, so it stops receiving updates.
                if (activity.isDestroyed()) {
                    sensorManager.unregisterListener(this);
                    return;
                }
                Sensor sensor = sensorEvent.sensor;
                // Without an app id from IntegrateConfig, every sample is dropped and none of the
                // shake state changes.
                if (TextUtils.isEmpty(IntegrateConfig.getInstance().getAppId())) {
                    return;
                }
                if (shakeEnabled && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    float x = sensorEvent.values[0];
                    float y = sensorEvent.values[1];
                    float z = sensorEvent.values[2];
                    long currentTime = System.currentTimeMillis();
                    long diffTime = currentTime - lastShakeTime;
                    // Samples less than 100 ms apart are skipped entirely, including the update of
                    // lastX, lastY and lastZ. Each comparison is therefore made against a sample
                    // at least 100 ms old.
                    if (diffTime > 100) {
                        lastShakeTime = currentTime;

                        // The sum of the three axis changes is divided by the elapsed time and
                        // scaled by 10000. For example, a summed change of 4 over 120 ms gives 4 /
                        // 120 * 10000 ≈ 333, which is above 300 and counts as a hit. Because the
                        // axes are summed, opposite changes on two axes can cancel each other out.
                        float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / (float) diffTime * 10000f;
                        if (speed > SHAKE_THRESHOLD) {
                            shakeHits++;
                            // every third strong movement counts as one step; three steps show the menu
                            if ((shakeHits % 3) == 0) {
                                shakeStep++;
                                // Three steps means nine hits in total. The step counter resets
                                // whether or not the menu was already visible.
                                if (shakeStep == 3) {
                                    if (!visible) {
                                        show();
                                    }
                                    shakeStep = 0;
                                }
                            }
                        }
                        lastX = x;
                        lastY = y;
                        lastZ = z;
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // The anonymous listener is held only by the SensorManager. The activity-destroyed check
        // above is what unregisters it.
        sensorManager.registerListener(sensorListener, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * No transform animation is applied; this override leaves the panels unchanged during expand
     * or open transitions.
     */
    @Override
    protected void onTransform(final View targetView, boolean isExpanding, boolean isOpening, float progress) {

    }

    @Override
    protected View createLeftPanel() {
        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 252), DensityUtil.dpToPx(getContext(), 48));
        // A 50 dp radius is more than half of the 48 dp height, so the short ends are drawn fully
        // rounded.
        GradientDrawable drawable = createRoundedDrawable(DensityUtil.dpToPx(getContext(), 50),
                Color.parseColor("#ccffffff"), Color.parseColor("#ccffffff"), true, DensityUtil.dpToPx(getContext(), 1));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackground(drawable);
        container.setLayoutParams(containerParams);

        ImageView ballIcon = new ImageView(getContext());
        ballIcon.setBackground(ResourceHelper.loadSdkDrawable("zendanix_float2.png"));
        LinearLayout.LayoutParams ballIconLp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 42), DensityUtil.dpToPx(getContext(), 42));
        ballIconLp.setMargins(DensityUtil.dpToPx(getContext(), 5), 0, 0, 0);
        ballIconLp.gravity = Gravity.CENTER_VERTICAL;
        ballIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ballIcon.setLayoutParams(ballIconLp);

        LinearLayout menuContainer = new LinearLayout(getContext());
        // The fixed 212 dp width together with weight 1 lets this row take the space left after
        // the ball and its 5 dp margins.
        LinearLayout.LayoutParams menuLp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 212), DensityUtil.dpToPx(getContext(), 50), 1);
        menuLp.setMargins(0, 0, DensityUtil.dpToPx(getContext(), 5), 0);
        menuContainer.setLayoutParams(menuLp);
        menuContainer.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout accountContainer = new RelativeLayout(getContext());
        // Width 0 with weight 1 gives each of the four cells an equal share of the row.
        accountContainer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout accountIcon = new LinearLayout(getContext());
        RelativeLayout.LayoutParams accountIconLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        accountIcon.setGravity(Gravity.CENTER);
        accountIcon.setLayoutParams(accountIconLp);
        accountIcon.setOrientation(LinearLayout.VERTICAL);
        // This call must come before accountIconA is added below, because it creates accountIconA
        // on first use. Without it, addView would receive null.
        updateAccountIcons();
        TextView accountText = new TextView(getContext());
        accountText.setText(ResourceUtil.getString(getContext(),"mg_login_account"));
        accountText.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        accountText.setTextColor(Color.parseColor("#000000"));
        accountText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams accountTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        accountText.setLayoutParams(accountTextLp);
        accountIcon.addView(accountIconA);
        accountIcon.addView(accountText);
        accountContainer.addView(accountIcon);

        LinearLayout giftContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams giftLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        giftContainer.setGravity(Gravity.CENTER);
        giftContainer.setLayoutParams(giftLp);
        giftContainer.setOrientation(LinearLayout.VERTICAL);
        ImageView giftIcon = new ImageView(getContext());
        giftIcon.setBackground(ResourceHelper.loadSdkDrawable("zendanix_gift.png"));
        LinearLayout.LayoutParams giftIconLp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        giftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        giftIcon.setLayoutParams(giftIconLp);
        TextView giftText = new TextView(getContext());
        giftText.setText(ResourceUtil.getString(getContext(),"flow_gift_title"));
        giftText.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        giftText.setTextColor(Color.parseColor("#000000"));
        giftText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams giftTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        giftText.setLayoutParams(giftTextLp);
        giftContainer.addView(giftIcon);
        giftContainer.addView(giftText);

        RelativeLayout noticeContainer = new RelativeLayout(getContext());
        noticeContainer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // Creates noticeIconA if needed, for the same reason as the account call above.
        updateNoticeIcons();
        LinearLayout noticeIcon = new LinearLayout(getContext());
        RelativeLayout.LayoutParams noticeIconLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        noticeIcon.setGravity(Gravity.CENTER);
        noticeIcon.setLayoutParams(noticeIconLp);
        noticeIcon.setOrientation(LinearLayout.VERTICAL);
        ImageView noticeImg = new ImageView(getContext());
        noticeImg.setBackground(ResourceHelper.loadSdkDrawable("zendanix_notice.png"));
        LinearLayout.LayoutParams noticeImgLp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        noticeImg.setScaleType(ImageView.ScaleType.FIT_XY);
        noticeImg.setLayoutParams(noticeImgLp);
        TextView noticeText = new TextView(getContext());
        noticeText.setText(ResourceUtil.getString(getContext(),"flow_notice_title"));
        noticeText.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        noticeText.setTextColor(Color.parseColor("#000000"));
        noticeText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams noticeTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noticeText.setLayoutParams(noticeTextLp);
        noticeIcon.addView(noticeIconA);
        noticeIcon.addView(noticeText);
        noticeContainer.addView(noticeIcon);

        RelativeLayout serviceContainer = new RelativeLayout(getContext());
        serviceContainer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // Creates serviceIconA if needed before it is added to the service column.
        updateServiceIcons();
        LinearLayout serviceIcon = new LinearLayout(getContext());
        LinearLayout.LayoutParams serviceIconLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        serviceIcon.setGravity(Gravity.CENTER);
        serviceIcon.setLayoutParams(serviceIconLp);
        serviceIcon.setOrientation(LinearLayout.VERTICAL);
        ImageView serviceImg = new ImageView(getContext());
        serviceImg.setBackground(ResourceHelper.loadSdkDrawable("zendanix_service.png"));
        LinearLayout.LayoutParams serviceImgLp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        serviceImg.setScaleType(ImageView.ScaleType.FIT_XY);
        serviceImg.setLayoutParams(serviceImgLp);
        TextView serviceText = new TextView(getContext());
        serviceText.setText(ResourceUtil.getString(getContext(),"service"));
        serviceText.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        serviceText.setTextColor(Color.parseColor("#000000"));
        serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams serviceTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        serviceText.setLayoutParams(serviceTextLp);
        // Only the stateful A icon is added to the column; serviceImg is built but never attached.
        serviceIcon.addView(serviceIconA);
        serviceIcon.addView(serviceText);
        serviceContainer.addView(serviceIcon);

        menuContainer.addView(accountContainer);
        menuContainer.addView(giftContainer);
        menuContainer.addView(noticeContainer);
        menuContainer.addView(serviceContainer);

        container.addView(ballIcon);
        container.addView(menuContainer);

        // Account and gift taps are attached to their whole cell. Notice and service taps are
        // attached to the inner column, which fills its cell.
        accountContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                menuListener.account();
            }
        });

        giftContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                menuListener.gift();
            }
        });

        noticeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                menuListener.notice();
            }
        });

        serviceIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                menuListener.service();
            }
        });

        return container;
    }

    @Override
    protected View createRightPanel() {
        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 252), DensityUtil.dpToPx(getContext(), 48));
        GradientDrawable drawable = createRoundedDrawable(DensityUtil.dpToPx(getContext(), 50),
                Color.parseColor("#ccffffff"), Color.parseColor("#ccffffff"), true, DensityUtil.dpToPx(getContext(), 1));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackground(drawable);
        container.setLayoutParams(containerParams);

        ImageView ballIcon = new ImageView(getContext());
        ballIcon.setBackground(ResourceHelper.loadSdkDrawable("zendanix_float2.png"));
        LinearLayout.LayoutParams ballIconLp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 42), DensityUtil.dpToPx(getContext(), 42));
        ballIconLp.setMargins(0, 0, DensityUtil.dpToPx(getContext(), 5), 0);
        ballIconLp.gravity = Gravity.CENTER_VERTICAL;
        ballIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ballIcon.setLayoutParams(ballIconLp);

        LinearLayout menuContainer = new LinearLayout(getContext());

        LinearLayout.LayoutParams menuLp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 212), DensityUtil.dpToPx(getContext(), 50), 1);
        menuLp.setMargins(DensityUtil.dpToPx(getContext(), 5), 0, 0, 0);
        menuContainer.setLayoutParams(menuLp);
        menuContainer.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout accountContainer = new RelativeLayout(getContext());
        accountContainer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout accountIcon = new LinearLayout(getContext());
        RelativeLayout.LayoutParams accountIconLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        accountIcon.setGravity(Gravity.CENTER);
        accountIcon.setLayoutParams(accountIconLp);
        accountIcon.setOrientation(LinearLayout.VERTICAL);
        // Creates accountIconB on first use; it must run before the addView below.
        updateAccountIcons();
        TextView accountText = new TextView(getContext());
        accountText.setText(ResourceUtil.getString(getContext(),"mg_login_account"));
        accountText.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        accountText.setTextColor(Color.parseColor("#000000"));
        accountText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams accountTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        accountText.setLayoutParams(accountTextLp);
        accountIcon.addView(accountIconB);
        accountIcon.addView(accountText);
        accountContainer.addView(accountIcon);

        LinearLayout giftContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams giftLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        giftContainer.setGravity(Gravity.CENTER);
        giftContainer.setLayoutParams(giftLp);
        giftContainer.setOrientation(LinearLayout.VERTICAL);
        ImageView giftIcon = new ImageView(getContext());
        giftIcon.setBackground(ResourceHelper.loadSdkDrawable("zendanix_gift.png"));
        // The gift icon here is 24 dp wide, compared with 28 dp in the left panel.
        LinearLayout.LayoutParams giftIconLp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 24), DensityUtil.dpToPx(getContext(), 20));
        giftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        giftIcon.setLayoutParams(giftIconLp);
        TextView giftText = new TextView(getContext());
        giftText.setText(ResourceUtil.getString(getContext(),"flow_gift_title"));
        giftText.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        giftText.setTextColor(Color.parseColor("#000000"));
        giftText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams giftTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        giftText.setLayoutParams(giftTextLp);
        giftContainer.addView(giftIcon);
        giftContainer.addView(giftText);

        RelativeLayout noticeContainer = new RelativeLayout(getContext());
        noticeContainer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        updateNoticeIcons();
        LinearLayout noticeIcon = new LinearLayout(getContext());
        RelativeLayout.LayoutParams noticeIconLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        noticeIcon.setGravity(Gravity.CENTER);
        noticeIcon.setLayoutParams(noticeIconLp);
        noticeIcon.setOrientation(LinearLayout.VERTICAL);
        ImageView noticeImg = new ImageView(getContext());
        noticeImg.setBackground(ResourceHelper.loadSdkDrawable("zendanix_notice.png"));
        LinearLayout.LayoutParams noticeImgLp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        noticeImg.setScaleType(ImageView.ScaleType.FIT_XY);
        noticeImg.setLayoutParams(noticeImgLp);
        TextView noticeText = new TextView(getContext());
        noticeText.setText(ResourceUtil.getString(getContext(),"flow_notice_title"));
        noticeText.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        noticeText.setTextColor(Color.parseColor("#000000"));
        noticeText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams noticeTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noticeText.setLayoutParams(noticeTextLp);
        noticeIcon.addView(noticeIconB);
        noticeIcon.addView(noticeText);
        noticeContainer.addView(noticeIcon);

        RelativeLayout serviceContainer = new RelativeLayout(getContext());
        serviceContainer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        updateServiceIcons();
        LinearLayout serviceIcon = new LinearLayout(getContext());
        LinearLayout.LayoutParams serviceIconLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        serviceIcon.setGravity(Gravity.CENTER);
        serviceIcon.setLayoutParams(serviceIconLp);
        serviceIcon.setOrientation(LinearLayout.VERTICAL);
        ImageView serviceImg = new ImageView(getContext());
        serviceImg.setBackground(ResourceHelper.loadSdkDrawable("zendanix_service.png"));
        LinearLayout.LayoutParams serviceImgLp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        serviceImg.setScaleType(ImageView.ScaleType.FIT_XY);
        serviceImg.setLayoutParams(serviceImgLp);
        TextView serviceText = new TextView(getContext());
        serviceText.setText(ResourceUtil.getString(getContext(),"service"));
        serviceText.setTextSize(DensityUtil.dpToPx(getContext(), 3));
        serviceText.setTextColor(Color.parseColor("#000000"));
        serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams serviceTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        serviceText.setLayoutParams(serviceTextLp);
        serviceIcon.addView(serviceIconB);
        serviceIcon.addView(serviceText);
        serviceContainer.addView(serviceIcon);

        menuContainer.addView(accountContainer);
        menuContainer.addView(giftContainer);
        menuContainer.addView(noticeContainer);
        menuContainer.addView(serviceContainer);

        // The menu row is added first and the ball second, which puts the ball at the right end of
        // this panel.
        container.addView(menuContainer);
        container.addView(ballIcon);

        accountContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                menuListener.account();
            }
        });

        giftContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                menuListener.gift();
            }
        });

        noticeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                menuListener.notice();
            }
        });

        serviceIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                menuListener.service();
            }
        });
        return container;
    }

    @Override
    protected View createFloatIconPanel() {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        updateFloatIcon();
        layout.addView(floatIcon);

        return layout;
    }

    @Override
    protected void refreshFloatIcon() {
        // Redraws the ball from the current counts, bound state and inherited dockSide.
        updateFloatIcon();
    }

    @Override
    protected void refreshFloatIconAgain() {
        updateFloatIcon();
    }

    @Override
    protected void resetView(int dockSide, View view) {
        view.clearAnimation();
        view.setTranslationX(0);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    public void hideToLeft(View view) {
        DebugLog.debugLog("隐藏左边悬浮球");
        // Moves the view left by half its width, using integer division. For example, a width of
        // 89 px gives -89 / 2 = -44, so 44 px move past the edge. The view is also dimmed to 30%
        // opacity.
        view.setTranslationX(-view.getWidth() / 2);
        view.setAlpha(0.3f);
    }

    @Override
    public void hideToRight(View view) {
        DebugLog.debugLog("隐藏右边悬浮球");
        // Same as hideToLeft, but shifted to the right: a width of 89 px gives +44.
        view.setTranslationX(view.getWidth() / 2);
        view.setAlpha(0.3f);
    }

    @Override
    protected void updateAllIcons(View view) {
        updateNoticeIcons();
        updateServiceIcons();
        updateAccountIcons();
    }

    @Override
    protected void refreshAllIcons(View view) {
        updateNoticeIcons();
        updateServiceIcons();
        updateAccountIcons();
    }

    @Override
    protected void onMenuUpdated(View menuContainer) {
        updateNoticeIcons();
    }

    @Override
    protected void checkHostContext() {
        if (isReady()) {
            boolean isActivity = getContext() instanceof Activity;
        }
    }

    @Override
    public void show() {
        if (!visible) {
            super.show();
            visible = true;
            updateFloatIcon();
            if (!shakeEnabled) {
                shakeEnabled = true;
            }
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
        visible = false;
    }

    /**
     * Builds a rounded rectangle with the same radius on every corner. If mode is false, the fill
     * is 0, which is fully transparent, and only the stroke is drawn.
     */
    public GradientDrawable createRoundedDrawable(int radius, int color, int strokeColor, boolean mode, int strokeWidth) {
        // GradientDrawable takes eight values, an x and a y radius for each of the four corners,
        // so all eight are set to radius.
        float[] radiusArray = new float[8];
        for (int index = 0; index < radiusArray.length; index++) {
            radiusArray[index] = radius;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radiusArray);
        if (!mode) {
            color = 0;
        }
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public int getUnreadCount() {
        return noticeCount;
    }

    public int getServiceCount() {
        return serviceCount;
    }

    /**
     * Returns this so calls can be chained. The panel badge tests count != 0, while the ball tests
     * whether notice plus service is greater than 0.
     */
    public FloatMenuView setServiceCount(int count) {
        serviceCount = count;
        updateFloatIcon();
        updateServiceIcons();
        return this;
    }

    /**
     * Stores the unread count, then redraws the ball and both notice icons. Returns this so calls
     * can be chained.
     */
    public FloatMenuView setUnreadCount(int count) {
        noticeCount = count;
        updateFloatIcon();
        updateNoticeIcons();

        return this;
    }

    private void updateAccountIcons() {
        // A and B share this one LayoutParams instance. It is applied only when the icons are
        // first created; later calls change only their backgrounds.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 28), DensityUtil.dpToPx(getContext(), 20));
        if (accountIconA == null) {
            accountIconA = new ImageView(getContext());
            accountIconA.setScaleType(ImageView.ScaleType.FIT_XY);
            accountIconA.setLayoutParams(params);
        }
        if (accountIconB == null) {
            accountIconB = new ImageView(getContext());
            accountIconB.setScaleType(ImageView.ScaleType.FIT_XY);
            accountIconB.setLayoutParams(params);
        }
        // The warning image is shown only for a user who is not bound and whose label is exactly
        // "visitor". Every other combination gets the normal account image.
        if (!DefaultGameMethod.getInstance().isBind && DefaultGameMethod.getInstance().currentLabel.equals("visitor")) {
            DebugLog.debugLog("显示未绑定图标");
            accountIconB.setBackground(ResourceHelper.loadSdkDrawable("zendanix_account_warn.png"));
            accountIconA.setBackground(ResourceHelper.loadSdkDrawable("zendanix_account_warn.png"));
        } else {
            DebugLog.debugLog("显示已绑定图标");
            accountIconB.setBackground(ResourceHelper.loadSdkDrawable("zendanix_account.png"));
            accountIconA.setBackground(ResourceHelper.loadSdkDrawable("zendanix_account.png"));
        }
    }

    private void updateNoticeIcons() {
        // 22 dp by 20 dp, applied only when the icons are first created.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 22), DensityUtil.dpToPx(getContext(), 20));
        if (noticeIconA == null) {
            noticeIconA = new ImageView(getContext());
            noticeIconA.setScaleType(ImageView.ScaleType.FIT_XY);
            noticeIconA.setLayoutParams(params);
        }
        if (noticeIconB == null) {
            noticeIconB = new ImageView(getContext());
            noticeIconB.setScaleType(ImageView.ScaleType.FIT_XY);
            noticeIconB.setLayoutParams(params);
        }
        // Any non-zero count, not just a positive one, selects the warning image.
        if (noticeCount != 0) {
            noticeIconA.setBackground(ResourceHelper.loadSdkDrawable("zendanix_notice_warn.png"));
            noticeIconB.setBackground(ResourceHelper.loadSdkDrawable("zendanix_notice_warn.png"));
        } else {
            noticeIconA.setBackground(ResourceHelper.loadSdkDrawable("zendanix_notice.png"));
            noticeIconB.setBackground(ResourceHelper.loadSdkDrawable("zendanix_notice.png"));
        }
    }

    private void updateServiceIcons() {
        // Applied only on first creation, the same as for the notice icons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 22), DensityUtil.dpToPx(getContext(), 20));
        if (serviceIconA == null) {
            serviceIconA = new ImageView(getContext());
            serviceIconA.setScaleType(ImageView.ScaleType.FIT_XY);
            serviceIconA.setLayoutParams(params);
        }
        if (serviceIconB == null) {
            serviceIconB = new ImageView(getContext());
            serviceIconB.setScaleType(ImageView.ScaleType.FIT_XY);
            serviceIconB.setLayoutParams(params);
        }

        if (serviceCount != 0) {
            serviceIconA.setBackground(ResourceHelper.loadSdkDrawable("zendanix_service_warn.png"));
            serviceIconB.setBackground(ResourceHelper.loadSdkDrawable("zendanix_service_warn.png"));
        } else {
            serviceIconA.setBackground(ResourceHelper.loadSdkDrawable("zendanix_service.png"));
            serviceIconB.setBackground(ResourceHelper.loadSdkDrawable("zendanix_service.png"));
        }
    }

    private void updateFloatIcon() {
        // On the first call this also creates the 44 dp ball that createFloatIconPanel then
        // attaches.
        if (floatIcon == null) {
            floatIcon = new ImageView(getContext());
            floatIcon.setBackground(ResourceHelper.loadSdkDrawable("zendanix_float.png"));
            RelativeLayout.LayoutParams floatIconLp = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 44), DensityUtil.dpToPx(getContext(), 44));
            floatIcon.setLayoutParams(floatIconLp);
            floatIcon.setAlpha(255);
        }
        // A dockSide of 0 picks the left-facing warning image; any other value picks the
        // right-facing one.
        if (noticeCount + serviceCount > 0) {
            if (dockSide == 0) {
                floatIcon.setBackground(ResourceHelper.loadSdkDrawable("zendanix_float_left_warn.png"));
            } else {
                floatIcon.setBackground(ResourceHelper.loadSdkDrawable("zendanix_float_right_warn.png"));
            }
        } else {
            floatIcon.setBackground(ResourceHelper.loadSdkDrawable("zendanix_float.png"));
        }
        // Runs after the count check and overrides it, so an unbound visitor sees the warning ball
        // even when both counts are 0.
        if (!DefaultGameMethod.getInstance().isBind && DefaultGameMethod.getInstance().currentLabel.equals("visitor")) {
            DebugLog.debugLog("游客，非绑定");
            if (dockSide == 0) {
                floatIcon.setBackground(ResourceHelper.loadSdkDrawable("zendanix_float_left_warn.png"));
            } else {
                floatIcon.setBackground(ResourceHelper.loadSdkDrawable("zendanix_float_right_warn.png"));
            }
        } else {
            DebugLog.debugLog("非游客，已绑定");
        }
    }
}
