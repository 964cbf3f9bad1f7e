/*
 * Attaches the view to the window manager in show and detaches it in hide. The visible flag guards
 * each step, so repeated calls do nothing, and any exception is printed and swallowed.
 */
package mobi.zendanix.integrate.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A view that is added directly to the window manager when shown and
 * removed from it when hidden.
 * 
 */
public abstract class WindowOverlay extends BaseView {

	public WindowOverlay(Context context) {
		super(context);
	}

	public WindowOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void show() {
		try {
			if (!visible) {

				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				params.format = PixelFormat.RGBA_8888;
				params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

				((WindowManager) getContext()
						.getSystemService(Context.WINDOW_SERVICE)).addView(
						this, params);

				// The flag is set only after addView succeeds, so a failed add leaves the overlay
				// hidden and a later show tries again.
				onShow();
				setVisibility(View.VISIBLE);
				visible = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hide() {
		try {
			if (visible) {
				// The hook runs while the view is still attached, before it is hidden and removed.
				onHide();
				setVisibility(View.GONE);
				((WindowManager) getContext().getSystemService(
						Context.WINDOW_SERVICE)).removeView(this);
				visible = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
