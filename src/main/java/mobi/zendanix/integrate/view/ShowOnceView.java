/*
 * A base view for activity contexts whose show repeats the base check, so once hide resets the
 * flag, a later show runs onShow again.
 */
package mobi.zendanix.integrate.view;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

public abstract class ShowOnceView extends BaseView {

	public ShowOnceView(Activity activity) {
		super(activity);
	}

	public ShowOnceView(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
	}

	public ShowOnceView(Activity activity, AttributeSet attrs, int defStyle) {
		super(activity, attrs, defStyle);
	}

	@Override
	public void show() {
		if (!visible) {
			onShow();
			setVisibility(View.VISIBLE);
			visible = true;
		}
	}

}
