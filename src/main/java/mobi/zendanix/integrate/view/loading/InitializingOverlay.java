/*
 * A dimmed full-screen window overlay holding a loading indicator with a fixed message; the
 * spinner runs while the overlay is shown and stops when it is hidden.
 */
package mobi.zendanix.integrate.view.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.view.WindowOverlay;

/**
 * The 'Initializing...' view.
 *
 */
public class InitializingOverlay extends WindowOverlay implements LoadingDisplay  {

	private LoadingIndicator indicator;

	public InitializingOverlay(Context context) {
		super(context);
	}

	public InitializingOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InitializingOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews(Context context) {
		setLayoutParams(new LayoutParams(-1, -1));
		// An alpha of 50 out of 255 is about 20 percent opaque, so the content behind stays
		// visible but dimmed.
		setBackgroundColor(Color.argb(50, 40, 40, 40));
		setGravity(Gravity.CENTER);
		setClickable(true); // eat the click event.

		indicator = new LoadingIndicator(context);
		indicator.setLayoutParams(new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 320), -2));
		indicator.setMessage("初始化中");
		addView(indicator);
		
		visible = false;
	}
	
	@Override
	protected void onShow() {
		// The indicator starts gone, so startSpinning is also what makes it visible.
		indicator.startSpinning();
	}
	
	@Override
	protected void onHide() {
		indicator.stopSpinning();
	}

}
