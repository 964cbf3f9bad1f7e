/*
 * A dimmed full-screen window overlay holding a loading indicator with a fixed English message;
 * the spinner runs while the overlay is shown and stops when it is hidden.
 */
package mobi.zendanix.integrate.view.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.view.WindowOverlay;

/**
 * The 'Loading' display.
 *
 */
public class LoadingOverlay extends WindowOverlay implements LoadingDisplay {

	private LoadingIndicator indicator;

	public LoadingOverlay(Context context) {
		super(context);
	}

	public LoadingOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews(Context context) {
		setLayoutParams(new LayoutParams(-1, -1));
		setBackgroundColor(Color.argb(50, 40, 40, 40));
		setGravity(Gravity.CENTER);
		setClickable(true); // eat the click event.

		indicator = new LoadingIndicator(context);
		// LayoutParams here resolves to the RelativeLayout kind inherited through BaseView, sized
		// 320 dp wide with wrapped height.
		indicator.setLayoutParams(new LayoutParams(DensityUtil.dip2px(context, 320),
				-2));
		indicator.setMessage("Loading...");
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
