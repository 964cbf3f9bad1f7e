/*
 * Handles an install broadcast by obtaining the install referrer string and reporting it to the
 * account server's install log. When the Play Store app's version code is below a fixed threshold,
 * it reads the referrer from the broadcast's "referrer" extra. Otherwise it connects an
 * InstallReferrerClient and reads the details on a background thread after a delay. Both paths
 * also forward the intent to CampaignTrackingReceiver, split the referrer into key/value fields
 * and add device and game fields before posting. The context, the intent and the client are kept
 * in fields so that the asynchronous callbacks can use them after onReceive returns.
 */
package mobi.zendanix.integrate.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.httputil.HttpClient;
import mobi.zendanix.integrate.httputil.callback.HttpCallback;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DeviceInfo;
import mobi.zendanix.integrate.util.DeviceInfoFactory;

import org.json.JSONObject;

/**
 * 渠道来源广播
 */
public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {
	private InstallReferrerClient mReferrerClient;
	private Context context;
	private Intent intent;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 根据google play 商店的版本不同， 分别获取渠道来源
		int versionCode = getAppVersionCode(context);
		this.context = context;
		this.intent = intent;
		DebugLog.debugLog("收到广播的回调mAction=" + intent.getAction());
		if (versionCode < 80837300){//旧版获取渠道来源数据
			DebugLog.debugLog("旧版获取渠道来源数据");
			getInstallReferrerData();
		}else {//新版获取渠道来源数据
			DebugLog.debugLog("新版获取渠道来源数据");
			connectReferrerClient();
		}
	}
	private void getInstallReferrerData(){
		try {
			// The intent is forwarded to CampaignTrackingReceiver even when it carries no extras;
			// only the upload needs the "referrer" value.
			Bundle extras = intent.getExtras();

			if (extras != null) {
				String referrer = extras.getString("referrer");
				uploadInstallReferrer(referrer);
			}
			new CampaignTrackingReceiver().onReceive(context, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取com.android.vending版本号
	 */
	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo pi=context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 查看谷歌商店的连接状态
	private void connectReferrerClient() {
		try {
			// Builds a new client on every call, including reconnects, and replaces the field that
			// the listener and the upload thread read.
			mReferrerClient = InstallReferrerClient.newBuilder(context).build();
			mReferrerClient.startConnection(installReferrerStateListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private InstallReferrerStateListener installReferrerStateListener = new InstallReferrerStateListener() {
		@Override
		public void onInstallReferrerSetupFinished(int responseCode) {
			// Response codes other than the three listed ones cause no action here.
			switch (responseCode) {
				case InstallReferrerClient.InstallReferrerResponse.OK:
					// Connection established
					DebugLog.debugLog("与谷歌商店连接成功");
					// Forwards the original intent only once the connection is up, then starts the
					// delayed read.
					new CampaignTrackingReceiver().onReceive(context, intent);
					uploadInstallMessage();
					break;
				case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
					DebugLog.debugLog("与谷歌商店连接失败败"
							+ "：API not available on the current Play Store app");
					// API not available on the current Play Store app
					mReferrerClient.endConnection();
					break;
				case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
					DebugLog.debugLog("InstallReferrerClient.InstallReferrerResponse."
							+ "SERVICE_UNAVAILABLE");
					// Connection could not be established
					mReferrerClient.endConnection();
					break;
			}
		}

		@Override
		public void onInstallReferrerServiceDisconnected() {
			DebugLog.debugLog("onInstallReferrerServiceDisconnected()");
			// 断开后重新连接
			connectReferrerClient();
		}
	};

	// 延时获取安装来源信息并上报
	private void uploadInstallMessage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The read waits 5 seconds on a background thread. The finally block ends the
					// connection whether or not the read succeeds.
					Thread.sleep(5 * 1000);
					final ReferrerDetails response = mReferrerClient.getInstallReferrer();
					// Appends the timestamps as extra key=value pairs so that getSplitData turns
					// them into fields. For example, "utm_source=a" becomes
					// "utm_source=a&referrerClickTimestampSeconds=100&installBeginTimestampSeconds=120".
					String referrer = response.getInstallReferrer() +"&referrerClickTimestampSeconds=" + response.getReferrerClickTimestampSeconds() +
							"&installBeginTimestampSeconds=" + response.getInstallBeginTimestampSeconds();
					uploadInstallReferrer(referrer);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					mReferrerClient.endConnection();
				}
			}
		}).start();
	}

	/**
	 * 上报安装来源数据
	 * @param referrer
	 */
	private void uploadInstallReferrer(String referrer) {
		// The referrer fields are added first, so a device or game field with the same key
		// overwrites the referrer's value.
		JSONObject object = getSplitData(referrer);
		try {
			DeviceInfo deviceInfo = DeviceInfoFactory.getDeviceInfo(context);
			// When no DeviceInfo is available, nothing is sent.
			if (deviceInfo != null) {
				object.put("android_id", deviceInfo.getAndroidId());
				object.put("mac", deviceInfo.getMac());
				// 设备code
				object.put("device_code", Constants.DEVICE_ID);
				object.put("package_id", Constants.ZENDANIX_PACKET_ID);
				object.put("game_id", Constants.ZENDANIX_GAME_ID);
				object.put("platform", 1);
				object.put("sdk_version", "1.9.2");
				object.put("lang", Constants.LANGUAGE_TYPE);
				// 谷歌广告ID
				object.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

				DebugLog.debugLog("上传安装来源的数据==" + object.toString());
				// The server's reply is only logged; neither success nor failure changes any
				// state.
				HttpClient.getInstance().post(context, "https://account.platform.example/log/install", object, new HttpCallback() {
					@Override
					public void onFinish(String response) {
						DebugLog.debugLog("上报渠道来源数据返回的response=" + response);
					}

					@Override
					public void onError(String error) {
						DebugLog.debugLog("上传渠道来源数据失败" + error);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private JSONObject getSplitData(String referrer){
		JSONObject jsonObject = new JSONObject();
		// Splits the referrer on "&" and each piece on "=", keeping the first two parts. For
		// example, "s=x&m=y" gives {"s":"x","m":"y"} and "k=a=b" gives "k":"a". A piece without
		// "=" throws when strings[1] is read; the exception is caught, so that piece adds no
		// field.
		String[] split = referrer.split("&");
		for (String node : split) {
			String[] strings = node.split("=");
			for (int i = 0; i < strings.length; i++) {
				try {
					jsonObject.put(strings[0], strings[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return jsonObject;
	}
}
