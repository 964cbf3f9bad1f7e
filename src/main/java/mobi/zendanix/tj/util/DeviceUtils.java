/*
 * Gathers device and network details into a DeviceInfo for analytics reports. collectDeviceInfo
 * fills fields in a fixed order, and later steps may override the network type set earlier. It
 * swallows any exception, so a failure midway returns an object with only the earlier fields set.
 * getWlanMacAddress reads the wlan0 hardware address from the Java network interfaces.
 */
package mobi.zendanix.tj.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Display;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtils {
	/**
	 * 获取设备信息
	 * 
	 * @param context
	 *            上下文
	 * @return 设备信息
	 */
	public static DeviceInfo collectDeviceInfo(Context context) {
		// A null context gives null rather than an empty DeviceInfo.
		if (context == null) {
			return null;
		}

		DeviceInfo deviceInfo = new DeviceInfo();
		try {
			deviceInfo.setOs(2);
			deviceInfo.setCarrierName(getCarrierName(context));

			// mac
			String mac = getWlanMacAddress();
			if (!TextUtils.isEmpty(mac))
				deviceInfo.setMac(mac);

			// 网络类型
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				// Below Android 11 the cellular type sets the code; from Android 11 on, the code
				// is fixed at 4 here.
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				if (telephonyManager != null) {
					int networkType = telephonyManager.getNetworkType();
					switch (networkType) {
					// 2G
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					// UNKNOWN counts with the 2G types, so a device reporting no cellular type
					// starts at 2.
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						deviceInfo.setNetworkType(2);
						break;
					// 3G
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
						deviceInfo.setNetworkType(3);
						break;
					default:
						// Any type not listed, such as LTE, gives 5.
						deviceInfo.setNetworkType(5);
						break;
					}

					// A configured proxy host overrides the cellular code with 4.
					if (Proxy.getDefaultHost() != null) {
						deviceInfo.setNetworkType(4);
					}
				}
			} else {
				deviceInfo.setNetworkType(4);
			}

			// androidID
			String androidId = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
			deviceInfo.setAndroidId(androidId);

			// 获取手机型号
			deviceInfo.setModel(Build.MODEL);

			// 操作系统版本
			deviceInfo.setOsVersion(Build.VERSION.SDK_INT);
			deviceInfo.setOsVersionRelease(Build.VERSION.RELEASE);

			// wifi
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo netInfo = connectivityManager
						.getActiveNetworkInfo();
				if (netInfo != null) {
					// A connected Wi-Fi network sets 1, and a network that is not connected sets
					// 0. A connected non-Wi-Fi network keeps the code from above, and so does
					// having no active network at all.
					if (netInfo != null && netInfo.isConnected()) {
						if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							deviceInfo.setNetworkType(1);
						}
					} else {
						deviceInfo.setNetworkType(0);
					}
				}
			}

			// 屏幕宽高
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				Display display = wm.getDefaultDisplay();
				deviceInfo.setScreenWidth(display.getWidth());
				deviceInfo.setScreenHeight(display.getHeight());
			}
		} catch (Exception ignored) {
		}
		return deviceInfo;
	}

	public static String getWlanMacAddress() {
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				// Only the interface named wlan0 is read; all others are skipped.
				if (!intf.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] mac = intf.getHardwareAddress();

				// A wlan0 without a readable hardware address yields an empty string, not the
				// fallback value.
				if (mac == null) {
					return "";
				}

				StringBuilder buf = new StringBuilder();
				// Formats each byte as two uppercase hex digits followed by a colon, then drops
				// the last colon; bytes 0x1A, 0x2B give "1A:2B".
				for (byte aMac : mac)
					buf.append(String.format("%02X:", aMac));
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);

				return buf.toString();
			}
		} catch (Exception ignored) {
		}

		// Returned when no wlan0 exists or listing the interfaces fails.
		return "02:00:00:00:00:00";
	}

	/**
	 * 格式化文件大小
	 * 
	 * @param size
	 *            文件大小
	 * @param context
	 *            上下文
	 * @return 格式化后的文件大小；如：3.23KB
	 */
	public static String formatFileSize(long size, Context context) {
		return Formatter.formatFileSize(context, size);
	}

	public static String getCarrierName(Context context) {
		// Returns the same fixed value for every context.
		return "4";
	}

}
