/*
 * The base keeps the ball's state (dockSide, ballY and menuOpen) and rebuilds the overlay window's
 * layout params from that state after every change, so refresh, dragging and openMenu all move the
 * window the same way. The views are built lazily on the first show, which must come before
 * openMenu or closeMenu because both use the panels. A single Runnable, dockTask, is posted by
 * every wake and cancelled on touch, on menu open and on hide, so at most one half-hide is pending
 * at a time. Subclasses supply the panels, icons and animations through the abstract hooks.
 */
package mobi.zendanix.integrate.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import mobi.zendanix.integrate.view.WindowOverlay;

/**
 * A float ball in its own small window over the activity. It docks at the left or right edge and
 * slides half out of sight after 3 s untouched. A tap opens the menu panel of its side (the
 * panel's background or a touch outside closes it again); dragging moves it, showing HidePopup's
 * zone at the bottom of the screen: dropped there, the ball hides, otherwise it docks at the nearer
 * edge. The subclass builds the views and icons.
 */
public abstract class FloatMenuBase extends WindowOverlay {

    /**
     * Milliseconds from the last wake until dockTask slides the ball half away.
     */
    private static final long DOCK_DELAY = 3000L;

    /** 0 docked left, 1 docked right. */
    protected int dockSide = 0;
    /**
     * Window y offset from the top, in pixels; the constructor, refresh and dragging set it, and
     * every windowParams call reads it.
     */
    private int ballY;
    /**
     * Kept as given until refresh turns it into dockSide.
     */
    private String location;
    /**
     * Kept as given until refresh turns it into ballY.
     */
    private String locationHeight;
    private View floatIconPanel;
    private View leftPanel;
    private View rightPanel;
    /**
     * True while a side panel shows in place of the ball; it turns repeated openMenu or closeMenu
     * calls into no-ops and stops dockTask.
     */
    private boolean menuOpen = false;
    /**
     * Exists only from the start of a drag until the release or onHidden.
     */
    private HidePopup hidePopup;

    private final Runnable dockTask = new Runnable() {
        @Override
        public void run() {
            // With the menu open the ball is GONE, so there is nothing to slide away.
            if (!menuOpen) {
                if (dockSide == 0) {
                    hideToLeft(floatIconPanel);
                } else {
                    hideToRight(floatIconPanel);
                }
            }
        }
    };

    /**
     * x and y are where the ball first shows, in pixels; an x in the right half of the screen
     * docks it right.
     */
    public FloatMenuBase(Activity activity, int x, int y) {
        super(activity);
        // Example: on a 1080-pixel-wide screen, x 600 is past 540 and docks right, while x 540 is
        // not greater and docks left.
        dockSide = x > activity.getResources().getDisplayMetrics().widthPixels / 2 ? 1 : 0;
        ballY = y;
    }

    /**
     * Left empty: the views are built in show through buildViews.
     */
    @Override
    protected void initViews(Context context) {
    }

    public abstract FloatMenuBase setUnreadCount(int count);

    public abstract int getUnreadCount();

    protected abstract void onTransform(View targetView, boolean isExpanding, boolean isOpening, float progress);

    protected abstract View createLeftPanel();

    protected abstract View createRightPanel();

    protected abstract View createFloatIconPanel();

    protected abstract void refreshFloatIcon();

    protected abstract void refreshFloatIconAgain();

    protected abstract void resetView(int dockSide, View view);

    public abstract void hideToLeft(View view);

    public abstract void hideToRight(View view);

    protected abstract void updateAllIcons(View view);

    protected abstract void refreshAllIcons(View view);

    protected abstract void onMenuUpdated(View menuContainer);

    protected abstract void checkHostContext();

    /**
     * True once the views are built (the first show).
     */
    public boolean isReady() {
        return floatIconPanel != null;
    }

    /**
     * "right" or "1" docks the ball at the right edge, anything else at the left. Applied by
     * refresh().
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The ball's height as a percentage (0-100) of the screen height from the top. Applied by
     * refresh(); a value that is not a number leaves the height as it is.
     */
    public void setLocationHeight(String locationHeight) {
        this.locationHeight = locationHeight;
    }

    /**
     * Applies the location and height given, and redraws the ball and menu icons.
     */
    public void refresh() {
        if (location != null) {
            // E.g. "Right" or "1" gives 1, and "left" or "2" gives 0.
            dockSide = "right".equalsIgnoreCase(location) || "1".equals(location) ? 1 : 0;
        }
        if (locationHeight != null) {
            try {
                // Multiplying before dividing keeps the percentage under integer division: 1920
                // pixels and "25" give 1920 * 25 / 100 = 480, and " 30 " is trimmed to 30.
                ballY = getResources().getDisplayMetrics().heightPixels
                        * Integer.parseInt(locationHeight.trim()) / 100;
            } catch (NumberFormatException e) {
                // keeps the height it has
            }
        }
        // Before the first show there are no views, so the values just wait; show reads dockSide
        // and ballY anyway.
        if (isReady()) {
            refreshFloatIcon();
            refreshAllIcons(this);
            updateWindow(windowParams(dockSide == 0 ? Gravity.LEFT : Gravity.RIGHT, 0));
        }
    }

    @Override
    public void show() {
        if (!isReady()) {
            // The views are built once, and later shows reuse them.
            buildViews();
        }
        checkHostContext();
        super.show();
        // This comes after super.show because updateWindow does nothing until the overlay is
        // visible.
        updateWindow(windowParams(dockSide == 0 ? Gravity.LEFT : Gravity.RIGHT, 0));
        // Starts the 3-second countdown to the half-hide.
        wake();
    }

    /**
     * Called whenever the ball is taken off the screen.
     */
    public void onHidden() {
        // Cancels a pending half-hide so it cannot run on a hidden ball.
        removeCallbacks(dockTask);
        if (hidePopup != null) {
            hidePopup.dismiss();
            hidePopup = null;
        }
    }

    @Override
    protected void onHide() {
        // closeMenu posts a new dockTask through wake, and onHidden then cancels it; the reverse
        // order would leave that task pending.
        closeMenu();
        onHidden();
    }

    public void openMenu() {
        if (menuOpen) {
            return;
        }
        menuOpen = true;
        removeCallbacks(dockTask);
        // Takes the panel on the docked side: the left panel when dockSide is 0.
        View panel = dockSide == 0 ? leftPanel : rightPanel;
        floatIconPanel.setVisibility(View.GONE);
        panel.setAlpha(1f);
        panel.setVisibility(View.VISIBLE);
        updateAllIcons(panel);
        onMenuUpdated(panel);
        // Re-anchors the window at the docked edge so the panel opens flush with it.
        updateWindow(windowParams(dockSide == 0 ? Gravity.LEFT : Gravity.RIGHT, 0));
        // Progress 1f applies the opened state at once; the second argument is true when the ball
        // is docked left.
        onTransform(panel, dockSide == 0, true, 1f);
    }

    public void closeMenu() {
        if (!menuOpen) {
            return;
        }
        menuOpen = false;
        View panel = dockSide == 0 ? leftPanel : rightPanel;
        // Mirrors openMenu's call, with isOpening false.
        onTransform(panel, dockSide == 0, false, 1f);
        ViewAnimUtils.fadeOut(panel);
        floatIconPanel.setVisibility(View.VISIBLE);
        refreshFloatIconAgain();
        // Brings the ball back in full and restarts the half-hide countdown.
        wake();
    }

    private void buildViews() {
        // All three views share this one overlay window; the ball and the docked side's panel take
        // turns being visible.
        floatIconPanel = createFloatIconPanel();
        leftPanel = createLeftPanel();
        rightPanel = createRightPanel();
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
        addView(floatIconPanel);
        addView(leftPanel);
        addView(rightPanel);

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        };
        // A tap on an open panel's own background closes the menu.
        leftPanel.setOnClickListener(close);
        rightPanel.setOnClickListener(close);
        // A touch outside the ball's window arrives here as ACTION_OUTSIDE.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_OUTSIDE keeps other touches on the window free for the views.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    closeMenu();
                    return true;
                }
                return false;
            }
        });
        // Only the ball handles taps and drags, through BallTouchListener.
        floatIconPanel.setOnTouchListener(new BallTouchListener());
    }

    /**
     * Brings the ball fully back and restarts the 3 s until it slides half away.
     */
    private void wake() {
        // restoreBall removes any pending dockTask first, so repeated wakes never leave two
        // pending.
        restoreBall();
        postDelayed(dockTask, DOCK_DELAY);
    }

    private void restoreBall() {
        removeCallbacks(dockTask);
        floatIconPanel.setAlpha(1f);
        // resetView puts the ball back in place for the docked side after a half-hide.
        resetView(dockSide, floatIconPanel);
    }

    /**
     * x counts from the edge named by the horizontal gravity and y from the top, so x 0 with
     * Gravity.RIGHT sits flush at the right edge.
     */
    private WindowManager.LayoutParams windowParams(int horizontalGravity, int x) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys and the keyboard stay with the activity; not touch-modal, so
        // touches beside the ball reach the game; watch-outside delivers the ACTION_OUTSIDE that
        // closes the menu.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | horizontalGravity;
        params.x = x;
        params.y = ballY;
        return params;
    }

    private void updateWindow(WindowManager.LayoutParams params) {
        // updateViewLayout throws for a view that is not attached to the window manager, so
        // nothing is done while the overlay is hidden.
        if (visible) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                    .updateViewLayout(this, params);
        }
    }

    private class BallTouchListener implements View.OnTouchListener {
        /**
         * The screen coordinates where the current gesture started.
         */
        private float downX;
        private float downY;
        private boolean dragging;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    // A touch cancels the pending half-hide and brings the ball fully out.
                    restoreBall();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Until the finger moves a touch slop away on either axis, the gesture still
                    // counts as a tap: with slop 24, moving 10 across and 5 down is not a drag.
                    if (!dragging && Math.abs(event.getRawX() - downX) < slop
                            && Math.abs(event.getRawY() - downY) < slop) {
                        return true;
                    }
                    if (!dragging) {
                        dragging = true;
                        // The drop zone is shown only once, when the gesture becomes a drag.
                        hidePopup = HidePopup.create((Activity) getContext())
                                .showAtBottom((Activity) getContext());
                    }
                    // Centres the ball on the finger: rawY 800, ball height 100 and a status bar
                    // of 60 give y = 800 - 50 - 60 = 690.
                    ballY = (int) event.getRawY() - view.getHeight() / 2 - statusBarHeight();
                    // While dragging, the window is anchored left, so x is the finger's position
                    // minus half the ball width from the left edge, whatever side the ball was
                    // docked on.
                    updateWindow(windowParams(Gravity.LEFT, (int) event.getRawX() - view.getWidth() / 2));
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        // A gesture that never passed the slop is a tap.
                        openMenu();
                        return true;
                    }
                    // The zone's height is read before the popup is dismissed.
                    int zone = hidePopup.getHeight();
                    hidePopup.dismiss();
                    hidePopup = null;
                    // Released inside the bottom zone: on a 1920-pixel screen with a 200-pixel
                    // zone, any rawY above 1720 hides the ball.
                    if (event.getRawY() > getResources().getDisplayMetrics().heightPixels - zone) {
                        hide();
                        return true;
                    }
                    // Otherwise the ball docks at the nearer half: on a 1080-pixel screen, rawX
                    // 500 docks left and rawX 540 docks right.
                    dockSide = event.getRawX() < getResources().getDisplayMetrics().widthPixels / 2 ? 0 : 1;
                    updateWindow(windowParams(dockSide == 0 ? Gravity.LEFT : Gravity.RIGHT, 0));
                    refreshFloatIcon();
                    // Restarts the half-hide countdown at the new edge.
                    wake();
                    return true;
                default:
                    return false;
            }
        }

        private int statusBarHeight() {
            return ViewAnimUtils.getStatusBarHeight(getContext());
        }
    }
}
