/*
 * Reports game and account events to one stats endpoint. Each method builds a JSONObject from
 * device identifiers, fixed values in Constants, its own arguments and the static gameVersion and
 * sdkVersion, then posts it through the shared HttpClient. Every event goes to the same URL, so
 * the logType string is what tells the server which event it is. Responses and failures only reach
 * the debug log, and any exception thrown while building or posting is printed and swallowed, so
 * callers never learn whether a report was sent.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.text.TextUtils;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.httputil.DomainHelper;
import mobi.zendanix.integrate.httputil.HttpClient;
import mobi.zendanix.integrate.httputil.callback.HttpCallback;

import org.json.JSONObject;

/**
 * 向服务器汇报日志数据
 * 
 */
public class GameEventLogger {
	public static String channel;
	/**
	 * These are read at every event call, so they should be set before the first report; a null
	 * value leaves its key out of the payload, since org.json's put removes a key whose value is
	 * null.
	 */
	public static String gameVersion;
	public static String sdkVersion;

	/**
	 * Every event type posts here, so changing it moves all reports together.
	 */
	private static final String url = "https://stats.example/api/logs/init";

	/**
	 * 
	 * @param context
	 * @param currentTime
	 *            当前时间
	 * @param loginAccount
	 *            登录账号
	 * @param roleName
	 *            角色名
	 * @param serverId
	 *            服务器id
	 */
	public static void logCreateRole(final Context context,
            String currentTime, String loginAccount, String roleName,
			String serverId) {
		DebugLog.debugLog("游戏角色创建日志");
		JSONObject json = new JSONObject();
		try {
			// Each event opens with the same android_id and mac pair, taken from the
			// DeviceInfoFactory instance for this context.
			json.put("android_id", DeviceInfoFactory.getInstance(context)
					.getAndroidId());
			json.put("mac", DeviceInfoFactory.getInstance(context).getMacAddress());
			// "create_role" tags the event; roleName and serverId below are the fields that set it
			// apart from the login and register events.
			json.put("logType", "create_role");
			json.put("dateTime", currentTime);
			json.put("loginAccount", loginAccount);
			// packageId, deviceCode, lang and gps_adid are static Constants fields read at call
			// time, so a value set later is not reflected in reports already sent.
			json.put("packageId", Constants.ZENDANIX_PACKET_ID);
			json.put("deviceCode", Constants.DEVICE_ID);
			json.put("roleName", roleName);
			json.put("serverId", serverId);
			json.put("gameVersion", gameVersion);
			json.put("sdkVersion", sdkVersion);
			json.put("lang", Constants.LANGUAGE_TYPE);
			json.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

			// Failures delivered through onError never reach the catch below, which only handles
			// exceptions thrown by the puts or by the post call itself.
			HttpClient.getInstance().post(context, url, json, new HttpCallback() {
				
				@Override
				public void onFinish(String result) {
					// A null or empty response body is skipped, so only real server replies reach
					// the debug log.
					if (!TextUtils.isEmpty(result)) {
						DebugLog.debugLog("createRole onResponse = " + result);
					}
				}
				
				@Override
				public void onError(String error) {
					// Only this event's failure path records the time through
					// DomainHelper.saveBackupDomainTime; the other event types only log their
					// failures.
					DomainHelper.saveBackupDomainTime(context);
					DebugLog.debugLog("createRole --- onFailure");
				}
			});
		} catch (Exception e) {
			// A JSONException from put or any runtime error from DeviceInfoFactory or HttpClient
			// ends here; the report is dropped and the caller is not told.
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求充值
	 * 
	 * @param context
	 * @param currentTime
	 *            当前时间
	 * @param loginAccount
	 *            登录账号
	 * @param roleName
	 *            角色名
	 * @param serverId
	 *            服务器id
	 * @param level
	 * @param payMoneyType
	 *            账户支付币制
	 * @param payInfo
	 *            充值包信息
	 */
	public static void logPayment(final Context context, String currentTime,
            String loginAccount, String roleName, String serverId,
            String level, String payMoneyType, String payInfo) {
		DebugLog.debugLog("请求充值日志");
		JSONObject json = new JSONObject();
		try {
			json.put("android_id", DeviceInfoFactory.getInstance(context)
					.getAndroidId());
			json.put("mac", DeviceInfoFactory.getInstance(context).getMacAddress());
			// Payment events add level, payMoneyType and payInfo to the role fields; all three are
			// sent as the caller's strings without checks.
			json.put("logType", "payment");
			json.put("dateTime", currentTime);
			json.put("loginAccount", loginAccount);
			json.put("packageId", Constants.ZENDANIX_PACKET_ID);
			json.put("deviceCode", Constants.DEVICE_ID);
			json.put("roleName", roleName);
			json.put("serverId", serverId);
			json.put("level", level);
			json.put("payMoneyType", payMoneyType);
			json.put("payInfo", payInfo);
			// gameVersion and sdkVersion come from the static fields, so every event carries the
			// same values until a caller reassigns them.
			json.put("gameVersion", gameVersion);
			json.put("sdkVersion", sdkVersion);
			json.put("lang", Constants.LANGUAGE_TYPE);
			json.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

			// Unlike most events, the whole payload is written to the debug log before it is sent.
			DebugLog.debugLog(json.toString());

			HttpClient.getInstance().post(context, url, json,
					new HttpCallback() {

						@Override
						public void onError(String error) {
							// The error text is appended here, while several other events log only
							// a fixed message.
							DebugLog.debugLog("requestRecharge --- onFailure"+ error);
						}

						@Override
						public void onFinish(String result) {
							if (!TextUtils.isEmpty(result)) {
								DebugLog.debugLog("requestRecharge onResponse = "
										+ result);
							}
						}
					}
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得游戏币
	 * 
	 * @param context
	 * @param currentTime
	 * @param loginAccount
	 * @param roleName
	 * @param serverId
	 * @param coinCount
	 *            获得游戏币数量
	 * @param level
	 */
	public static void logAddGameCoin(final Context context,
            String currentTime, String loginAccount, String roleName,
            String serverId, String coinCount, String level) {
		DebugLog.debugLog("获得游戏币日志");
		JSONObject json = new JSONObject();
		try {
			json.put("android_id", DeviceInfoFactory.getInstance(context)
					.getAndroidId());
			json.put("mac", DeviceInfoFactory.getInstance(context).getMacAddress());
			// add_game_coin here and del_game_coin in logConsumeGameCoin carry identical fields,
			// so this tag alone tells a gain from a spend.
			json.put("logType", "add_game_coin");
			json.put("dateTime", currentTime);
			json.put("loginAccount", loginAccount);
			json.put("packageId", Constants.ZENDANIX_PACKET_ID);
			json.put("deviceCode", Constants.DEVICE_ID);
			json.put("roleName", roleName);
			json.put("serverId", serverId);
			json.put("level", level);
			// coinCount stays a string: "100" is sent as the JSON string "100", not as a number.
			json.put("coinCount", coinCount);
			json.put("gameVersion", gameVersion);
			json.put("sdkVersion", sdkVersion);
			json.put("lang", Constants.LANGUAGE_TYPE);
			json.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

			HttpClient.getInstance().post(context, url, json,
					new HttpCallback() {

						@Override
						public void onFinish(String result) {
							if (!TextUtils.isEmpty(result)) {
								DebugLog.debugLog("getGameMoney onResponse = "
										+ result);
							}
						}

						@Override
						public void onError(String error) {
							DebugLog.debugLog("getGameMoney --- onFailure");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param context
	 * @param currentTime
	 * @param loginAccount
	 * @param roleName
	 * @param serverId
	 * @param coinCount
	 *            消耗游戏币数量
	 * @param level
	 */
	public static void logConsumeGameCoin(final Context context,
            String currentTime, String loginAccount, String roleName,
            String serverId, String coinCount, String level) {
		DebugLog.debugLog("消耗游戏币日志");
		JSONObject json = new JSONObject();
		try {
			json.put("android_id", DeviceInfoFactory.getInstance(context)
					.getAndroidId());
			json.put("mac", DeviceInfoFactory.getInstance(context).getMacAddress());
			// Same payload shape as logAddGameCoin; only the tag differs.
			json.put("logType", "del_game_coin");
			json.put("dateTime", currentTime);
			json.put("loginAccount", loginAccount);
			json.put("packageId", Constants.ZENDANIX_PACKET_ID);
			json.put("deviceCode", Constants.DEVICE_ID);
			json.put("roleName", roleName);
			json.put("serverId", serverId);
			json.put("level", level);
			json.put("coinCount", coinCount);
			json.put("gameVersion", gameVersion);
			json.put("sdkVersion", sdkVersion);
			json.put("lang", Constants.LANGUAGE_TYPE);
			json.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

			HttpClient.getInstance().post(context, url, json,
					new HttpCallback() {

						@Override
						public void onFinish(String result) {
							if (!TextUtils.isEmpty(result)) {
								DebugLog.debugLog("consumeGameMoney onResponse = "
										+ result);
							}
						}

						@Override
						public void onError(String error) {
							DebugLog.debugLog("consumeGameMoney --- onFailure"+ error);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 完成新手指引
	 * 
	 * @param context
	 * @param currentTime
	 * @param loginAccount
	 * @param roleName
	 * @param serverId
	 * @param level
	 */
	public static void logNoviceGuide(final Context context,
            String currentTime, String loginAccount, String roleName,
            String serverId, String level) {
		DebugLog.debugLog("完成新手指引");
		JSONObject json = new JSONObject();
		try {
			json.put("android_id", DeviceInfoFactory.getInstance(context)
					.getAndroidId());
			json.put("mac", DeviceInfoFactory.getInstance(context).getMacAddress());
			// "greenhand" marks completion of the new-player guide; the payload is the role fields
			// plus level and nothing more.
			json.put("logType", "greenhand");
			json.put("dateTime", currentTime);
			json.put("loginAccount", loginAccount);
			json.put("packageId", Constants.ZENDANIX_PACKET_ID);
			json.put("deviceCode", Constants.DEVICE_ID);
			json.put("roleName", roleName);
			json.put("serverId", serverId);
			json.put("level", level);
			json.put("gameVersion", gameVersion);
			json.put("sdkVersion", sdkVersion);
			json.put("lang", Constants.LANGUAGE_TYPE);
			json.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

			HttpClient.getInstance().post(context, url, json,
					new HttpCallback() {

						@Override
						public void onFinish(String result) {
							if (!TextUtils.isEmpty(result)) {
								DebugLog.debugLog("completeNovicegGuidelines onResponse = "
										+ result);
							}
						}

						@Override
						public void onError(String error) {
							DebugLog.debugLog("completeNovicegGuidelines --- onFailure"+ error);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Carries only device, package, version and language fields, with no account or role, so it
	 * needs no login data from the caller.
	 */
	public static void logGameInit(final Context context, String currentTime) {
		DebugLog.debugLog("游戏初始化");
		JSONObject json = new JSONObject();
		try {
			json.put("android_id", DeviceInfoFactory.getInstance(context)
					.getAndroidId());
			json.put("mac", DeviceInfoFactory.getInstance(context).getMacAddress());
			json.put("logType", "game_init");
			json.put("dateTime", currentTime);
			// With no loginAccount key, the device identifiers are the only per-user data in this
			// payload.
			json.put("packageId", Constants.ZENDANIX_PACKET_ID);
			json.put("deviceCode", Constants.DEVICE_ID);
			json.put("gameVersion", gameVersion);
			json.put("sdkVersion", sdkVersion);
			json.put("lang", Constants.LANGUAGE_TYPE);
			json.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

			HttpClient.getInstance().post(context, url, json, new HttpCallback() {
				
				@Override
				public void onFinish(String result) {
					if (!TextUtils.isEmpty(result)) {
						// Response bodies are only logged; no event method parses the reply or
						// acts on it.
						DebugLog.debugLog("appInit onResponse = " + result);
					}
				}
				
				@Override
				public void onError(String error) {
					DebugLog.debugLog("appInit --- onFailure");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same payload as logRegister except for the "login" tag, and also dumps the JSON
	 * to the debug log; requestStatus and regType pass through as given.
	 */
	public static void logLogin(final Context context, String currentTime,
            String loginAccount, String requestStatus, String regType) {
		DebugLog.debugLog("登录请求");
		JSONObject json = new JSONObject();
		try {
			json.put("android_id", DeviceInfoFactory.getInstance(context)
					.getAndroidId());
			json.put("mac", DeviceInfoFactory.getInstance(context).getMacAddress());
			json.put("logType", "login");
			json.put("dateTime", currentTime);
			json.put("loginAccount", loginAccount);
			json.put("packageId", Constants.ZENDANIX_PACKET_ID);
			json.put("deviceCode", Constants.DEVICE_ID);
			json.put("requestStatus", requestStatus);
			json.put("regType", regType); // 登录方式
			json.put("gameVersion", gameVersion);
			json.put("sdkVersion", sdkVersion);
			json.put("lang", Constants.LANGUAGE_TYPE);
			json.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);
			// Logging before the post means the debug log shows exactly what was sent, even when
			// the request then fails.
			DebugLog.debugLog("requestLogin = " + json.toString());

			HttpClient.getInstance().post(context, url, json, new HttpCallback() {
				
				@Override
				public void onError(String error) {
					DebugLog.debugLog("requestLogin --- onFailure");
				}
				
				@Override
				public void onFinish(String result) {
					if (!TextUtils.isEmpty(result)) {
						DebugLog.debugLog("requestLogin onResponse = " + result);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tagged "reg"; otherwise the payload matches logLogin field for field.
	 */
	public static void logRegister(final Context context, String currentTime,
            String loginAccount, String requestStatus, String regType) {
		DebugLog.debugLog("注册请求");
		JSONObject json = new JSONObject();
		try {
			json.put("android_id", DeviceInfoFactory.getInstance(context)
					.getAndroidId());
			json.put("mac", DeviceInfoFactory.getInstance(context).getMacAddress());
			json.put("logType", "reg");
			json.put("dateTime", currentTime);
			json.put("loginAccount", loginAccount);
			json.put("packageId", Constants.ZENDANIX_PACKET_ID);
			json.put("deviceCode", Constants.DEVICE_ID);
			json.put("requestStatus", requestStatus);
			json.put("regType", regType); // 登录方式
			json.put("gameVersion", gameVersion);
			json.put("sdkVersion", sdkVersion);
			json.put("lang", Constants.LANGUAGE_TYPE);
			json.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

			HttpClient.getInstance().post(context, url, json, new HttpCallback() {
				
				@Override
				public void onError(String error) {
					// The failure text is discarded here, so the log records only that a register
					// report failed.
					DebugLog.debugLog("requestRegister --- onFailure");
				}
				
				@Override
				public void onFinish(String result) {
					if (!TextUtils.isEmpty(result)) {
						DebugLog.debugLog("requestRegister onResponse = " + result);
					}
				}
			});
		} catch (Exception e) {
			// Any exception is printed and the registration report is dropped silently.
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports a guest account being bound, tagged gs_bind_fb; it has requestStatus but no regType,
	 * role or server fields.
	 */
	public static void logGuestBindFacebook(final Context context,
            String currentTime, String loginAccount, String requestStatus) {
		DebugLog.debugLog("游客绑定fb");
		JSONObject json = new JSONObject();
		try {
			json.put("android_id", DeviceInfoFactory.getInstance(context)
					.getAndroidId());
			json.put("mac", DeviceInfoFactory.getInstance(context).getMacAddress());
			json.put("logType", "gs_bind_fb");
			json.put("dateTime", currentTime);
			json.put("loginAccount", loginAccount);
			json.put("packageId", Constants.ZENDANIX_PACKET_ID);
			json.put("deviceCode", Constants.DEVICE_ID);
			// bindAccount repeats loginAccount, so the server receives the same value under both
			// keys.
			json.put("bindAccount", loginAccount);
			json.put("requestStatus", requestStatus);
			json.put("gameVersion", gameVersion);
			json.put("sdkVersion", sdkVersion);
			json.put("lang", Constants.LANGUAGE_TYPE);
			json.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

			HttpClient.getInstance().post(context, url, json, new HttpCallback() {
				
				@Override
				public void onFinish(String result) {
					if (!TextUtils.isEmpty(result)) {
						DebugLog.debugLog("guestBindFacebook onResponse = "
								+ result);
					}
				}
				
				@Override
				public void onError(String error) {
					DebugLog.debugLog("guestBindFacebook --- onFailure");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
