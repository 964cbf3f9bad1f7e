/*
 * Shows a full-screen list of message notices, one dialog per Activity, built from the
 * MessageNoticeBean given to setNotice. onCreate sets up the window and builds the title bar and
 * list once. show then removes those views and builds them afresh through refreshContent, so each
 * display reflects the notice set at that moment. Each row shows a title, gray when its read flag
 * is anything but "0". A click opens the notice's URL in a detail dialog, reports it read to
 * MessageManager and lowers the unread count on the float button, so setNotice should be called
 * before show.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.MessageNoticeBean;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.stats.MessageManager;
import mobi.zendanix.integrate.object.IntegrateConfig;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 消息通知弹窗
 */

public class NoticeDialog extends BaseDialog {

	/**
	 * Single shared instance, made again when getInstance is given another Activity.
	 */
	public static NoticeDialog instance;

	/**
	 * Activity the dialog was made for; getInstance reuses the shared instance only while it is
	 * asked for this same Activity.
	 */
	private Activity activity;

	/**
	 * Read when the list is built and again inside each row's click handler, so a click acts on
	 * whatever notice is set at click time.
	 */
	private MessageNoticeBean notice;

	/**
	 * Root layout from DialogLayouts; refreshContent replaces it with a new one on every show.
	 */
	private LinearLayout contentLayout;

	private ResourceHelper resourceHelper;

	/**
	 * 设置公告内容
	 * 
	 * @param noticeBean
	 */
	public NoticeDialog setNotice(MessageNoticeBean noticeBean) {
		this.notice = noticeBean;
		// Returns the static instance rather than this. They are the same object when the dialog
		// was reached through getInstance, which allows getInstance(a).setNotice(n).show().
		return instance;
	}

	/**
	 * 私有构造函数
	 * 
	 * @param activity
	 *            上下文
	 */
	private NoticeDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * 获取单例
	 * 
	 * @param activity
	 *            上下文
	 * @return NoticeDialog 对象实例
	 */
	public static NoticeDialog getInstance(Activity activity) {
		// A dialog belongs to its Activity: another Activity gets a new one.
		if (instance == null || instance.activity != activity) {
			instance = new NoticeDialog(activity);
		}

		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupWindow requests the no-title feature, which Window.requestFeature allows only
		// before content is added, so it must run before buildContent.
		setupWindow();
		buildContent();
	}

	/**
	 * 设置弹窗属性
	 */
	private void setupWindow() {
		Window w = getWindow();

		// A whole-screen, transparent window, so only the views built below are drawn.
		w.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		w.setBackgroundDrawableResource(android.R.color.transparent);
		w.requestFeature(Window.FEATURE_NO_TITLE);
		w.setGravity(Gravity.CENTER_HORIZONTAL);

		WindowManager.LayoutParams layoutParams = w.getAttributes();
		// Assignment, not a bitwise OR, so FLAG_FULLSCREEN becomes the window's only flag.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		layoutParams.x = 0;
		layoutParams.y = 0;
		w.setAttributes(layoutParams);

		// Taps outside the content do not close the dialog.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 创建弹出界面布局
	 */
	private void buildContent() {
		DialogLayouts dialogLayouts = new DialogLayouts();
		contentLayout = dialogLayouts.createDialogLayout(activity, this);

		// region 添加标题

		TitleBar titleBar = new TitleBar();

		RelativeLayout titleView = titleBar.setTitle(ResourceUtil.getString(activity, "flow_notice_title")).setBackImage("back1.png").setQuestionImage("zendanix_close.png")
				.setActionListener(new ActionListener() {

					// Only onStart acts here; onStop is empty, so that title bar action leaves the
					// dialog open.
					@Override
					public void onStart() {
						NoticeDialog.this.dismiss();
					}

					@Override
					public void onStop() {

					}
				}).buildView(activity, resourceHelper, false, true);

		// endregion

		// region 公告列表

		ScrollView scrollView = new ScrollView(activity);

		// In these LayoutParams constructors -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
		LinearLayout.LayoutParams scrollLP = new LinearLayout.LayoutParams(-1, -1);
		scrollView.setLayoutParams(scrollLP);
		scrollView.setVerticalScrollBarEnabled(false);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);

		layout.setLayoutParams(layoutParams);

		// If the notices have not arrived (no notice set) or items is null, nothing is listed, not
		// even the empty-list text. For an empty list, only the "no_notice" text is shown and the
		// loop adds nothing.
		if (notice != null && notice.getData().items != null) {
			if (notice.getData().items.size() == 0) {
				TextView txt = new TextView(activity);
				LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(-1, -2);

				txt.setText(ResourceUtil.getString(activity, "no_notice"));
				txt.setTextColor(Color.BLACK);
				txt.setLayoutParams(paras);

				layout.addView(txt);
			}

			for (int i = 0; i < notice.getData().items.size(); i++) {

				RelativeLayout noticeItem = new RelativeLayout(activity);

				// Each row is 40 dp tall with 10 dp margins at left and right.
				RelativeLayout.LayoutParams itemLP = new RelativeLayout.LayoutParams(-1, DensityUtil.dip2px(activity, 40));
				itemLP.setMargins(DensityUtil.dip2px(activity, 10), 0, DensityUtil.dip2px(activity, 10), 0);
				noticeItem.setLayoutParams(itemLP);

				final TextView title = new TextView(activity);
				title.setTextColor(Color.BLACK);

				RelativeLayout.LayoutParams labelLP = new RelativeLayout.LayoutParams(-1, -2);
				labelLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				labelLP.addRule(RelativeLayout.CENTER_VERTICAL);

				title.setLayoutParams(labelLP);
				title.setText(notice.getData().items.get(i).getTitle());

				// Compares the text flag: "0" means unread and stays black, while any other value,
				// such as "1" set on click, shows gray.
				if (!(notice.getData().items.get(i).getRead().equals("0"))) {
					title.setTextColor(Color.GRAY);
				} else {
					title.setTextColor(Color.BLACK);
				}

				ImageView arrowIcon = new ImageView(activity);
				arrowIcon.setImageDrawable(ResourceHelper.loadSdkDrawable("right_back.png"));

				RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 20));
				iconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				iconLP.addRule(RelativeLayout.CENTER_VERTICAL);

				arrowIcon.setLayoutParams(iconLP);

				View divider = new View(activity);

				// A 0.5 dp gray line pinned to the bottom of the row separates one row from the
				// next.
				RelativeLayout.LayoutParams dividerLP = new RelativeLayout.LayoutParams(-1, DensityUtil.dip2px(activity, 0.5f));
				dividerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				divider.setBackgroundColor(Color.GRAY);
				divider.setLayoutParams(dividerLP);

				// The arrow is added before the title, so the title, which spans the full row
				// width, is drawn on top of it.
				noticeItem.addView(arrowIcon);
				noticeItem.addView(title);
				noticeItem.addView(divider);

				layout.addView(noticeItem);

				// A final copy of the loop index for the click handler to capture; the handler
				// looks the item up in notice by this index when clicked.
				final int index = i;
				noticeItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 打开消息公告页
						DialogUtils.openMessageNoticeDetailDialog(activity, notice.getData().items.get(index).getUrl());

						// 消息已读
						String messageId = notice.getData().items.get(index).getId();
						// The app id comes from IntegrateConfig and the message id from the
						// clicked item.
						MessageManager.getInstance().markMessageRead(IntegrateConfig.getInstance().getAppId(), messageId);

						// 标志为已读
						title.setTextColor(Color.GRAY);

						// 设置点击后状态为 已读
						notice.getData().items.get(index).setRead("1");
						// 减少消息数量
						int currentCount = DefaultGameMethod.getInstance().floatButton.getUnreadCount();
						DefaultGameMethod.getInstance().floatButton.setUnreadCount(currentCount - 1);
					}
				});
			}
		}

		scrollView.addView(layout);

		// endregion

		// region 将子视图添加到弹窗中

		contentLayout.addView(titleView);
		contentLayout.addView(scrollView);

		// endregion
	}

	@Override
	public void show() {
		// super.show runs onCreate on the first call, so contentLayout already exists when its
		// views are removed.
		super.show();
		contentLayout.removeAllViews();
		// Builds the title bar and list again so the rows reflect the current notice and its read
		// flags.
		refreshContent();
	}

	/**
	 * 刷新弹出框内容
	 */
	private void refreshContent() {
		DialogLayouts dialogLayouts = new DialogLayouts();
		// A fresh root layout from DialogLayouts is stored in contentLayout, replacing the one
		// emptied in show.
		contentLayout = dialogLayouts.createDialogLayout(activity, this);

		// region 添加标题

		TitleBar titleBar = new TitleBar();

		RelativeLayout titleView = titleBar.setTitle(ResourceUtil.getString(activity, "flow_notice_title")).setBackImage("back1.png").setQuestionImage("zendanix_close.png")
				.setActionListener(new ActionListener() {

					@Override
					public void onStart() {
						NoticeDialog.this.dismiss();
					}

					@Override
					public void onStop() {

					}
				}).buildView(activity, resourceHelper, false, true);

		// endregion

		// region 公告列表

		ScrollView scrollView = new ScrollView(activity);
		LinearLayout.LayoutParams scrollLP = new LinearLayout.LayoutParams(-1, -1);

		scrollView.setLayoutParams(scrollLP);
		scrollView.setVerticalScrollBarEnabled(false);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);

		layout.setLayoutParams(layoutParams);

		// Same rules as the first build: no notice or a null list shows nothing, and an empty list
		// shows only the "no_notice" text.
		if (notice != null && notice.getData().items != null) {
			if (notice.getData().items.size() == 0) {
				TextView txt = new TextView(activity);
				LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(-1, -2);

				txt.setText(ResourceUtil.getString(activity, "no_notice"));
				txt.setTextColor(Color.BLACK);
				txt.setLayoutParams(paras);

				layout.addView(txt);
			}

			for (int i = 0; i < notice.getData().items.size(); i++) {

				RelativeLayout noticeItem = new RelativeLayout(activity);

				RelativeLayout.LayoutParams itemLP = new RelativeLayout.LayoutParams(-1, DensityUtil.dip2px(activity, 40));
				itemLP.setMargins(DensityUtil.dip2px(activity, 10), 0, DensityUtil.dip2px(activity, 10), 0);
				noticeItem.setLayoutParams(itemLP);

				final TextView title = new TextView(activity);
				title.setTextColor(Color.BLACK);

				RelativeLayout.LayoutParams labelLP = new RelativeLayout.LayoutParams(-1, -2);
				labelLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				labelLP.addRule(RelativeLayout.CENTER_VERTICAL);

				title.setLayoutParams(labelLP);
				title.setText(notice.getData().items.get(i).getTitle());

				if (!(notice.getData().items.get(i).getRead().equals("0"))) {
					title.setTextColor(Color.GRAY);
				} else {
					title.setTextColor(Color.BLACK);
				}

				ImageView arrowIcon = new ImageView(activity);
				arrowIcon.setImageDrawable(ResourceHelper.loadSdkDrawable("right_back.png"));

				RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 20));
				iconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				iconLP.addRule(RelativeLayout.CENTER_VERTICAL);

				arrowIcon.setLayoutParams(iconLP);

				View divider = new View(activity);

				RelativeLayout.LayoutParams dividerLP = new RelativeLayout.LayoutParams(-1, DensityUtil.dip2px(activity, 0.5f));
				dividerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				divider.setBackgroundColor(Color.GRAY);
				divider.setLayoutParams(dividerLP);

				noticeItem.addView(arrowIcon);
				noticeItem.addView(title);
				noticeItem.addView(divider);

				layout.addView(noticeItem);

				final int index = i;
				noticeItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 打开消息公告页
						DialogUtils.openMessageNoticeDetailDialog(activity, notice.getData().items.get(index).getUrl());

						// 消息已读
						String messageId = notice.getData().items.get(index).getId();
						MessageManager.getInstance().markMessageRead(IntegrateConfig.getInstance().getAppId(), messageId);

						// 标志为已读
						title.setTextColor(Color.GRAY);

						// 设置点击后状态为 已读
						if (!(notice.getData().items.get(index).getRead().equals("1"))) {
							notice.getData().items.get(index).setRead("1");
							// 减少消息数量
							int currentCount = DefaultGameMethod.getInstance().floatButton.getUnreadCount();
							DefaultGameMethod.getInstance().floatButton.setUnreadCount(currentCount - 1);
						}
					}
				});
			}
		}

		// The list sits inside the ScrollView so a long list of rows can scroll.
		scrollView.addView(layout);

		// endregion

		// region 将子视图添加到弹窗中

		contentLayout.addView(titleView);
		contentLayout.addView(scrollView);

		// endregion
	}
}
