/*
 * Gives a relative layout a visible flag that show and hide keep in step with its visibility,
 * calling the onShow or onHide hook once per actual change. Every constructor calls initViews, so
 * it runs before subclass field initializers.
 */
package mobi.zendanix.integrate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A view that keeps track of whether it is shown and lets subclasses react
 * to being shown or hidden.
 * 
 */
public abstract class BaseView extends RelativeLayout {

	/**
	 * Starts false whatever the view's actual visibility, so the first show always runs onShow.
	 */
	protected boolean visible = false;
	protected String tag = "";

	public BaseView(Context context) {
		super(context);
		initViews(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	public BaseView(Context context, String tag) {
		super(context);
		this.tag = tag;
		initViews(context);
	}

	public boolean isVisible() {
		return visible;
	}
	
	public void show() {
		if (!visible) {
			onShow();
			setVisibility(View.VISIBLE);
			visible = true;
		}
	}

	public void hide() {
		if (visible) {
			onHide();
			setVisibility(View.GONE);
			visible = false;
		}
	}

	protected abstract void initViews(Context context);

	protected void onShow() {
	}

	protected void onHide() {
	}

}
