/*
 * Builds analytics and crash events and hands them to background upload queues. A lazily created
 * single instance keeps the application Context in a static field, along with one mutable event
 * object and a cached extra-info object. That extra info carries the app version and device
 * details collected on first use, and buildEvent attaches it with a fresh report time to each
 * event. sendEvent and reportError encode the event to JSON and append it to the error log through
 * ActionThreadPool. sendUrlEvent instead routes by the event's URL type through ThreadPool.
 * LogUploader decides whether each append is only recorded or also zipped and uploaded.
 */
package mobi.zendanix.tj.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import mobi.zendanix.tj.EventReporter;
import mobi.zendanix.tj.ZendaNixTjEventInfo;
import mobi.zendanix.tj.ZendaNixTjExtInfo;
import mobi.zendanix.tj.util.ActionThreadPool;
import mobi.zendanix.tj.util.DeviceInfo;
import mobi.zendanix.tj.util.DeviceUtils;
import mobi.zendanix.tj.util.HttpUploader;
import mobi.zendanix.tj.util.LogUploader;
import mobi.zendanix.tj.util.Logger;
import mobi.zendanix.tj.util.ThreadPool;
import mobi.zendanix.tj.util.TjConstants;

public class ReportManager {

	/**
	 * Static so that the no-argument getInstance can reach it; it is set only when the instance is
	 * constructed.
	 */
	private static Context appContext;

	/**
	 * Last JSON strings produced by sendUrlEvent and sendEvent respectively.
	 */
	private String lastEncodedUrlEvent;
	private String lastEncodedEvent;
	private static ReportManager instance;
	private String appName;
	private String packageName;

	// -- debug switch
	private static final boolean debugEnabled = Logger.enabled;
	/**
	 * 日志前缀
	 */
	public static final String LOG_PREFIX = "NetMethod:";

	private DeviceInfo deviceInfo;
	private String appVersion = "";

	/**
	 * Shared by every caller. reportError and buildEvent set fields on it, so later sends that
	 * pass null reuse whatever it last held.
	 */
	private ZendaNixTjEventInfo eventInfo;

	/**
	 * Built on the first buildEvent; only its report time changes afterwards.
	 */
	private ZendaNixTjExtInfo extInfo;

	/**
	 * Throws if context is null, because getApplicationContext is called on it.
	 */
	private ReportManager(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * 获取单例示例对象
	 * 
	 * @param context
	 *            运行上下文
	 * @return {@link ReportManager}
	 */
	public static ReportManager getInstance(Context context) {
		// Lazy creation; once the instance exists, the context passed by later calls is ignored.
		if (instance == null) {
			synchronized (ReportManager.class) {
				if (instance == null) {
					instance = new ReportManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 使用该方法需要在调用之前调用{@link #getInstance(Context)}
	 * 
	 * @return instance对象
	 */
	public static ReportManager getInstance() {
		// Before the first getInstance(Context) call, appContext is null, so this would construct
		// with a null context and throw.
		return getInstance(appContext);
	}

	/**
	 * Reads the label from the package manager on each call. If that fails or is empty, the last
	 * stored or set name is returned.
	 */
	public String getAppName() {
		String name = null;
		try {
			PackageManager pm = appContext.getPackageManager();
			ApplicationInfo info = appContext.getApplicationInfo();
			name = info.loadLabel(pm).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(name)) {
			appName = name;
		}
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Always re-reads the real package name, replacing any value given to setPackageName.
	 */
	public String getPackageName() {
		packageName = appContext.getPackageName();
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * 输出debug log信息
	 * 
	 * @param msg
	 */
	public static void debugLog(String msg) {
		if (debugEnabled) {
			Logger.debug(msg);
		}
	}

	/**
	 * 初始化设备信息
	 * 
	 * @param context
	 *            运行上下文
	 * @return {@link DeviceInfo}
	 */
	private DeviceInfo initDeviceInfo(Context context) {
		deviceInfo = DeviceUtils.collectDeviceInfo(context);
		return deviceInfo;
	}

	/**
	 * 构建tj事件相关信息
	 * 
	 * @param eventInfo
	 * @return
	 */
	public ZendaNixTjEventInfo buildEvent(ZendaNixTjEventInfo eventInfo) {
		// A null argument reuses the stored event, creating an empty one the first time; a
		// non-null argument replaces it.
		if (eventInfo == null) {
			if (this.eventInfo == null) {
				this.eventInfo = new ZendaNixTjEventInfo();
			}
		} else {
			this.eventInfo = eventInfo;
		}

		if (extInfo == null) {
			extInfo = new ZendaNixTjExtInfo();

			extInfo.setAppVersion(getAppVersion());

			// Device details are collected once. A null result leaves the device fields of the
			// cached extInfo unset for as long as it is reused.
			if (deviceInfo == null) {
				deviceInfo = initDeviceInfo(appContext);
			}

			if (deviceInfo != null) {
				extInfo.setMac(deviceInfo.getMac());
				extInfo.setAndroidId(deviceInfo.getAndroidId());
				extInfo.setModel(deviceInfo.getModel());
				extInfo.setCarrierName(deviceInfo.getCarrierName());
				extInfo.setOsVersion(deviceInfo.getOsVersion());
				extInfo.setOsVersionRelease(deviceInfo.getOsVersionRelease());
				extInfo.setOs(deviceInfo.getOs());
				extInfo.setNetworkType(deviceInfo.getNetworkType());
				extInfo.setScreenWidth(deviceInfo.getScreenWidth());
				extInfo.setScreenHeight(deviceInfo.getScreenHeight());
			}
		}

		// Refreshed in milliseconds since the epoch on every call, even though the rest of extInfo
		// is cached.
		extInfo.setReportTime(String.valueOf(System.currentTimeMillis()));
		this.eventInfo.setExtInfo(extInfo);

		return this.eventInfo;
	}

	private String getAppVersion() {
		// Cached after the first non-empty version name; an empty result is fetched again on the
		// next call.
		if (TextUtils.isEmpty(appVersion)) {
			appVersion = PackageUtils.getVersionName(appContext);
		}

		return appVersion;
	}

	/**
	 * 错误上报
	 * 
	 * @param exceptionType
	 * @param errorMessage
	 */
	public void reportError(String exceptionType, String errorMessage) {
		if (eventInfo == null) {
			eventInfo = new ZendaNixTjEventInfo();
		}

		// The stored key is always WRONG, whatever exceptionType holds.
		eventInfo.setEventKey(TjConstants.KEY.WRONG);
		// The crash type and message stay on the stored event, so a later send that passes null
		// carries them too.
		eventInfo.setErrorType(TjConstants.ERROR_TYPE.CRASH);
		eventInfo.setErrorContent(errorMessage);

		sendEvent(eventInfo);
	}

	/**
	 * 发送事件上报
	 * 
	 * @param eventInfo
	 */
	public void sendEvent(ZendaNixTjEventInfo eventInfo) {
		lastEncodedEvent = EventReporter
				.toJsonString(buildEvent(eventInfo));
		// Reads the key from the stored event, which buildEvent has just made the same object that
		// was encoded.
		uploadErrorLog(this.eventInfo.getEventKey(), lastEncodedEvent, true);
	}

	public void uploadPendingLogs() {
		// Passes an empty log, so nothing is appended. LogUploader then uploads the pending error
		// log at once, or returns early if that file is empty.
		uploadErrorLog(TjConstants.KEY.WRONG_UPLOAD_NOW, "", true);
	}

	/**
	 * 发送点击上报
	 * 
	 * @param eventInfo
	 */
	public void sendUrlEvent(ZendaNixTjEventInfo eventInfo) {
		// Unlike sendEvent, this goes to the event log files through a separate single-thread
		// queue, routed by URL type.
		lastEncodedUrlEvent = EventReporter
				.toJsonString(buildEvent(eventInfo));
		uploadLog(this.eventInfo.getUrltype(), this.eventInfo.getEventKey(),
				lastEncodedUrlEvent, true);
	}

	private void uploadLog(final int type, final String eventKey,
			final String log, final boolean uploadNow) {
		// Each entry becomes one CRLF-terminated line; an empty or null log appends nothing.
		final String logLine = TextUtils.isEmpty(log) ? "" : log + "\r\n";
		debugLog(eventKey + "," + logLine);
		ThreadPool.execute(new Runnable() {
			public void run() {
				String response = "";
				// Type 1 and type 2 upload to different URLs. Any other type does nothing and logs
				// an empty response.
				if (type == 1) {
					response = LogUploader.zipAndUpload(appContext,
							"ZendanixOverSeasTjLog.txt",
							"ZendanixOverSeasTjLog.zip", logLine, uploadNow,"https://analytics.example/api/sdk_data/init",
							new HttpUploader.UploadCallback() {
								@Override
								public void onSuccess() {
								}

								@Override
								public void onFailure() {
									Logger.info("upload fail");
									
								}
							});
				} else if (type == 2) {
					response = LogUploader.zipAndUpload(appContext,
							"ZendanixOverSeasTjLog.txt",
							"ZendanixOverSeasTjLog.zip", logLine, uploadNow,"https://analytics.example/api/sdk_data/clicks",
							new HttpUploader.UploadCallback() {
								@Override
								public void onSuccess() {
								}

								@Override
								public void onFailure() {
									Logger.info("upload fail");
									
								}
							});
				}
				Logger.info(eventKey + "," + response);
			}
		});
	}
	private void uploadErrorLog(final String eventKey, final String log, final boolean uploadNow) {
		final String logLine = TextUtils.isEmpty(log) ? "" : log + "\r\n";
		debugLog(eventKey + "," + logLine);
		// Errors use their own queue and files, so they do not wait behind URL events queued in
		// ThreadPool.
		ActionThreadPool.execute(new Runnable() {
			public void run() {
				String response = "";
				
				response = LogUploader.zipAndUpload(appContext,
						"ZendanixOverSeasErrorTjLog.txt",
						"ZendanixOverSeasErrorTjLog.zip", logLine, uploadNow,"https://analytics.example/api/sdk_data/init",
						new HttpUploader.UploadCallback() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onFailure() {
								Logger.info("upload fail");
								
							}
						});
			
				Logger.info(eventKey + "," + response);
			}
		});
	}

}
