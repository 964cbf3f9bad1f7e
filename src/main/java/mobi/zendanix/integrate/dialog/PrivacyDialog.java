/*
 * A full-screen dialog asking the user to accept the terms of use and the privacy policy. It is
 * built from an inflated layout in which a flowing row of text views opens the two documents.
 * getInstance keeps one instance per activity, and the chained setters configure it before show.
 * In login mode both buttons lead to the login choice dialog, and agreeing also saves a flag;
 * outside login mode agreeing calls the listener and refusing only closes the dialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fynn.fluidlayout.FluidLayout;

import mobi.zendanix.integrate.EventListenter.VoidActionListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.util.AccountPrefs;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

public class PrivacyDialog extends Dialog {
	public Activity activity;
	int width;
	int height;
	private boolean loginMode = true;
	private VoidActionListener listener;
	ResourceHelper resourceLoader;

	/**
	 * Shared across calls, and replaced whenever getInstance is given a different activity, so
	 * each activity gets its own dialog.
	 */
	private static PrivacyDialog instance;

	public static PrivacyDialog getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new PrivacyDialog(activity);
		}
		return instance;
	}

	private PrivacyDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenHelper.init(activity);
		// configWindowProportion must run before privacyView because it requests the no-title
		// feature, which is only allowed before content is set.
		configWindowProportion();
		privacyView();
	}

	private void configWindowProportion() {
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER_HORIZONTAL);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN; // 设置全屏
		lp.x = 0;// 新位置X坐标
		lp.y = 0;// 新位置Y坐标
		window.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}

	private void privacyView() {
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ConstraintLayout layout = (ConstraintLayout) layoutInflater.inflate(ResourceUtil.getLayoutId(activity, "zendanix_privacy_layout"), null);
		ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-2, -2);

		// Both orientations get the same 320 by 240 dp box; dip2px converts it with the activity's
		// density.
		if (Constants.SCREENT_ORIENT == Configuration.ORIENTATION_LANDSCAPE) {
			params.height = DensityUtil.dip2px(activity, 240);
			params.width = DensityUtil.dip2px(activity, 320);
		} else {
			params.height = DensityUtil.dip2px(activity, 240);
			params.width = DensityUtil.dip2px(activity, 320);
		}
		setContentView(layout, params);

		Button agreeButton = (Button) layout.findViewById(ResourceUtil.getId(activity, "zendanix_agree_btn"));
		FluidLayout flowLayout = (FluidLayout) layout.findViewById(ResourceUtil.getId(activity, "flow_layout"));


		// Clearing first drops whatever the layout file put in the flow layout, so only the five
		// pieces below show, in reading order.
		flowLayout.removeAllViews();
		flowLayout.setGravity(Gravity.TOP);
		TextView pleaseAgree = new TextView(activity);
		TextView termsOfUse = new TextView(activity);
		TextView and = new TextView(activity);
		TextView privacy = new TextView(activity);
		TextView beforeUsing = new TextView(activity);

		pleaseAgree.setTextColor(Color.BLACK);
		termsOfUse.setTextColor(Color.BLUE);
		and.setTextColor(Color.BLACK);
		privacy.setTextColor(Color.BLUE);
		beforeUsing.setTextColor(Color.BLACK);

		// The two blue pieces act as links that open the agreement and policy dialogs.
		termsOfUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showUserAgreementDialog(activity);
			}
		});
		privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showPrivacyPolicyDialog(activity);
			}
		});
		pleaseAgree.setText(ResourceUtil.getString(activity, "please_agree"));
		termsOfUse.setText(ResourceUtil.getString(activity, "team_of_use"));
		and.setText(ResourceUtil.getString(activity, "and"));
		privacy.setText(ResourceUtil.getString(activity, "privacy_policy"));
		beforeUsing.setText(ResourceUtil.getString(activity, "before_using_the_service"));

		FluidLayout.LayoutParams wordParams = new FluidLayout.LayoutParams(-2, -2);
		// Margins are raw pixels, so the 12 px gap looks smaller on denser screens.
		wordParams.setMargins(12, 12, 12, 12);

		flowLayout.addView(pleaseAgree, wordParams);
		flowLayout.addView(termsOfUse, wordParams);
		flowLayout.addView(and, wordParams);
		flowLayout.addView(privacy, wordParams);
		flowLayout.addView(beforeUsing, wordParams);
		Button quitButton = (Button) layout.findViewById(ResourceUtil.getId(activity, "zendanix_refuse_btn"));

		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In login mode the acceptance is saved as true under privacy/other_login before
				// the login choice opens. The return skips the listener, so this mode needs no
				// listener.
				if (loginMode == true) {
					AccountPrefs.saveBoolean(activity, "privacy", "other_login", true);
					DialogUtils.showLoginChoiceDialog(activity);
					dismiss();
					return;
				}
				// Outside login mode the dialog stays open, and the listener must have been set or
				// this throws a NullPointerException.
				listener.onAction();
			}
		});

		quitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refusing in login mode still opens the login choice dialog but saves nothing.
				if (loginMode == true) {
					DialogUtils.showLoginChoiceDialog(activity);
					dismiss();
					return;
				}
				dismiss();
			}
		});
	}

	public VoidActionListener getListener() {
		return listener;
	}

	/**
	 * Returns the static instance, which is this object whenever it came from getInstance, so
	 * calls can be chained.
	 */
	public PrivacyDialog setListener(VoidActionListener listener) {
		this.listener = listener;
		return instance;
	}

	public boolean isLoginMode() {
		return loginMode;
	}

	public PrivacyDialog setLoginMode(boolean loginMode) {
		this.loginMode = loginMode;
		return instance;
	}
}
