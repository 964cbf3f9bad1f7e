/*
 * A centered box with a spinning icon beside a text message. It stays gone until startSpinning
 * shows it and stopSpinning hides it again. The box has a minimum size and a nine-patch
 * background, and setMessage can change the text at any time.
 */
package mobi.zendanix.integrate.view.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DrawableUtils;
import mobi.zendanix.integrate.util.ResourceHelper;

/**
 * A loading indicator, composed of a spin icon and a title message.
 * 
 */
public class LoadingIndicator extends LinearLayout {

	private ImageView spinner;
	private TextView label;

	public LoadingIndicator(Context context) {
		super(context);
		buildLayout(context);
	}

	public LoadingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildLayout(context);
	}

	private void buildLayout(Context context) {
		this.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		this.setGravity(Gravity.CENTER);
		// Starts gone so nothing shows until startSpinning; being clickable, it takes touches that
		// land on it while shown.
		this.setVisibility(View.GONE);
		this.setClickable(true);

		LinearLayout container = new LinearLayout(context);

		container.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		container.setGravity(Gravity.CENTER);
		// Minimums of 300 by 90 dp keep the box the same size for short messages.
		container.setMinimumWidth(DensityUtil.dip2px(context,300));
		container.setMinimumHeight(DensityUtil.dip2px(context,90));
		DrawableUtils.setBackground(container,
				ResourceHelper.decodeDrawable(getContext(),"pup_bg.9.png"));
		this.addView(container);

		LinearLayout.LayoutParams spinnerParam = new LinearLayout.LayoutParams(DensityUtil.dip2px(context,25),
				DensityUtil.dip2px(context,25));
		spinnerParam.rightMargin = DensityUtil.dip2px(context,8);
		spinner = new ImageView(context);
		spinner.setLayoutParams(spinnerParam);
		container.addView(spinner);

		label = new TextView(context);
		label.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		label.setTextColor(Color.BLACK);
		// Sized in dip, so the text ignores the user's font scale, unlike sp.
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13.3f);
		container.addView(label);
	}

	public final LoadingIndicator setMessage(String msg) {
		label.setText(msg);
		return this;
	}

	public final void startSpinning() {
		DrawableUtils.setImage(spinner, ResourceHelper.loadSdkDrawable("loading.png"));
		// Pivots at half the width and half the height, so the icon turns about its own center.
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// A repeat count of -1 is Animation.INFINITE. With 1000 ms per turn and a linear
		// interpolator, the icon turns at a steady 360 degrees per second.
		rotate.setRepeatCount(-1);
		rotate.setDuration(1000);
		rotate.setInterpolator(new LinearInterpolator());
		spinner.setAnimation(rotate);
		setVisibility(View.VISIBLE);
	}
	
	/**** Show message and spin ****/
	
	public void showMessage(String message) {
		setMessage(message);
		startSpinning();
	}

	public void stopSpinning() {
		// Acts only while the indicator is showing, so repeated stops do nothing.
		if(getVisibility()!=View.GONE){
			setVisibility(View.GONE);
			spinner.clearAnimation();
		}
	}

}
