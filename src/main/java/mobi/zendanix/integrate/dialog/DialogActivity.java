/*
 * A full-screen landscape activity with a background image. On creation it records the display
 * size into static fields, forces the display density and scaled density to fixed values on
 * screens 1080, 720 or 540 pixels tall, and publishes itself as the static instance. The back key
 * is consumed, and the static killBackgroundApps depends on that instance.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.ResourceHelper;

public class DialogActivity extends Activity {
	public static int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Set at the end of onCreate and never cleared here, so killBackgroundApps throws a
	 * NullPointerException if called before any onCreate.
	 */
	public static DialogActivity instance;
	/**
	 * Written in pixels by updateScreenSize from the default display; onCreate reads the height to
	 * choose a density.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public static final float DENSITY_FULL_HD = 1.5f;
	public static final float DENSITY_HD = 1.0f;
	public static final float DENSITY_QHD = 0.75f;


	public static String startClassName;
	public static String packageName;
	ResourceHelper resourceLoader;
	public String label;
	int pendingState = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resourceLoader = new ResourceHelper(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		LinearLayout bg = new LinearLayout(this);
		bg.setOrientation(LinearLayout.VERTICAL);
		bg.setLayoutParams(params);

		bg.setBackgroundDrawable(ResourceHelper.loadSdkDrawable("bj003.png"));
		setContentView(bg);

		// Must run before the density checks below, which read screenHeight.
		updateScreenSize();

		// Changing the shared DisplayMetrics makes later dp conversions on these resources use the
		// fixed value. For example, a 1080-pixel-tall screen gets 1.5, so 100 dp becomes 150 px;
		// other heights keep the system density.
		if (screenHeight == 1080 && getResources().getDisplayMetrics().density != DENSITY_FULL_HD) {
			getResources().getDisplayMetrics().density = DENSITY_FULL_HD;
		} else if (screenHeight == 720 && getResources().getDisplayMetrics().density != DENSITY_HD) {
			getResources().getDisplayMetrics().density = DENSITY_HD;
		} else if (screenHeight == 540 && getResources().getDisplayMetrics().density != DENSITY_QHD) {
			getResources().getDisplayMetrics().density = DENSITY_QHD;
		}

		// scaledDensity is set the same way, so sp text sizes scale like dp sizes.
		if (screenHeight == 1080 && getResources().getDisplayMetrics().scaledDensity != DENSITY_FULL_HD) {
			getResources().getDisplayMetrics().scaledDensity = DENSITY_FULL_HD;
		} else if (screenHeight == 720 && getResources().getDisplayMetrics().scaledDensity != DENSITY_HD) {
			getResources().getDisplayMetrics().scaledDensity = DENSITY_HD;
		} else if (screenHeight == 540 && getResources().getDisplayMetrics().scaledDensity != DENSITY_QHD) {
			getResources().getDisplayMetrics().scaledDensity = DENSITY_QHD;
		}
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the back press as handled, so the activity stays open; other keys
		// get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DebugLog.debugLog("DialogActivity  onKeyDown()");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private void startTargetActivity() {
		System.out.println("PackageName = " + packageName + "startCode = " + startClassName);

		ComponentName name = new ComponentName(packageName, startClassName);
		Intent intent = new Intent();
		intent.setComponent(name);
		startActivity(intent);
	}

	public static void killBackgroundApps() {
		System.out.println("!!!!!!!!!!!!");
		ActivityManager activityManager;
		activityManager = (ActivityManager) instance
				.getSystemService(Context.ACTIVITY_SERVICE);
		System.out.println("!!!!!!!!!!!!");
		activityManager.killBackgroundProcesses(instance.getPackageName());
		System.out.println("!!!!!!!!!!!!");
	}

	@Override
	protected void onResume() {
		// The check skips the request when landscape is already set.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	protected void updateScreenSize() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Without a window manager the static sizes keep their previous values, initially 0, so no
		// density override applies.
		if (windowManager == null) {
			return;
		}

		// getSize exists from API 13; older systems fall back to the Display width and height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			windowManager.getDefaultDisplay().getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			Display display = windowManager.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
	}

}
