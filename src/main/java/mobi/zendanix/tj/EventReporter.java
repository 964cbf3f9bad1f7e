/*
 * Turns an event object into dispatcher calls and into JSON. report routes by event key through
 * dispatchEvent to the matching EventDispatcher method. toJsonString builds the event fields with
 * buildEventJson, adds device data with addDeviceExtInfo, and wraps both under the keys key and
 * data.
 */
package mobi.zendanix.tj;

import android.content.Context;

import mobi.zendanix.tj.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报
 */
public class EventReporter {

    /**
     * 初始化
     *
     * @param context    上下文环境
     * @param eventInfo 事件对象
     */
    public static void create(Context context, ZendaNixTjEventInfo eventInfo) {
        EventDispatcher.getInstance().create(context, eventInfo);
    }


    /**
     * 上报事件
     *
     * @param context    上下文环境
     * @param eventInfo 事件对象
     */
    public static void report(Context context, ZendaNixTjEventInfo eventInfo) {
        Logger.info(eventInfo.getEventKey());
        dispatchEvent(context, eventInfo);
    }

    /**
     * 事件分发
     *
     * @param context    上下文环境
     * @param eventInfo 事件对象
     */
    private static void dispatchEvent(Context context, ZendaNixTjEventInfo eventInfo) {
        // Keys are matched exactly and case-sensitively, so any other key, including null, falls
        // through every branch and nothing is sent. sdk_wrong_upload_now sends no event of its
        // own; it only triggers the pending-log upload.
        String eventKey = eventInfo.getEventKey();
        if ("sdk_active".equals(eventKey)) {
            //激活
            EventDispatcher.getInstance().sendActive(eventInfo);
        } else if ("sdk_load".equals(eventKey)) {
            //启动
            EventDispatcher.getInstance().sendLoad(eventInfo);
        } else if ("sdk_user_reg".equals(eventKey)) {
            //注册
            EventDispatcher.getInstance().sendRegister(eventInfo);
        } else if ("sdk_user_login".equals(eventKey)) {
            //登录
            EventDispatcher.getInstance().sendLogin(eventInfo);
        } else if ("sdk_user_payment".equals(eventKey)) {
            //支付
            EventDispatcher.getInstance().sendPayment(eventInfo);
        } else if ("sdk_onclick".equals(eventKey)) {
            //点击
            EventDispatcher.getInstance().sendOnClick(eventInfo);
        } else if ("sdk_wrong".equals(eventKey)) {
            //错误
            EventDispatcher.getInstance().sendWrong(eventInfo);
        } else if ("sdk_wrong_upload_now".equals(eventKey)) {
            //立即上传错误
            EventDispatcher.getInstance().uploadWrongNow();
        }
    }

    public static String toJsonString(ZendaNixTjEventInfo eventInfo) {
        JSONObject eventData = buildEventJson(eventInfo);

        // addDeviceExtInfo adds to the same JSONObject in place, so data holds both the event
        // fields and the device fields.
        eventData = addDeviceExtInfo(eventData, eventInfo);

        JSONObject result = new JSONObject();
        try {
            // A null event key removes the mapping, so the result then holds only data.
            result.put("key", eventInfo.getEventKey());
            result.put("data", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * String fields left null are omitted, since JSONObject.put with null removes the key, while
     * int and float fields are always written, as 0 when unset. Any exception stops filling at
     * that point and returns the fields added so far. For example, a NaN money makes put throw, so
     * page and every key after it are missing.
     */
    public static JSONObject buildEventJson(ZendaNixTjEventInfo eventInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("sdk_version", eventInfo.getSdkVersion());
            json.put("package_id", eventInfo.getPackageId());
            json.put("game_id", eventInfo.getGameId());
            json.put("time", eventInfo.getEventTime());
            json.put("core_account", eventInfo.getCoreAccount());
            json.put("login_account", eventInfo.getLoginAccount());
            json.put("role_name", eventInfo.getRoleName());
            json.put("role_id", eventInfo.getRoleId());
            json.put("game_server_id", eventInfo.getServerId());
            // The same payway value is written under both payway and py_type.
            json.put("payway", eventInfo.getPayway());
            json.put("py_type", eventInfo.getPayway());
            json.put("click_type", eventInfo.getOnclick());
            json.put("money_type", eventInfo.getMoneyType());
            // money is a float widened to double, so 9.99f is written as about 9.98999977.
            json.put("money", eventInfo.getMoney());
            json.put("page", eventInfo.getPage());
            json.put("order_id", eventInfo.getOrderId());
            json.put("cp_order_id", eventInfo.getCpOrderId());
            json.put("device_code", eventInfo.getDeviceCode());
            json.put("gps_adid", eventInfo.getGpsAdid());
            json.put("error_type", eventInfo.getErrorType());
            json.put("error_content", eventInfo.getErrorContent());
            json.put("ext_str", eventInfo.getExtString());
            json.put("device_language", eventInfo.getDevicelanguage());
            json.put("role_vip", eventInfo.getRoleVip());
            json.put("role_level", eventInfo.getRoleLevel());
        } catch (Exception e) {
            Logger.debug(e.toString());
            e.printStackTrace();
        }
        return json;
    }

    /**
     * infoJson is changed and returned, not copied. lbs is always an empty string and
     * tj_sdk_version a fixed 1.0.0, whatever the event holds.
     */
    public static JSONObject addDeviceExtInfo(JSONObject infoJson, ZendaNixTjEventInfo event) {
        try {
            infoJson.put("tj_sdk_version", "1.0.0");
            // getExtInfo creates an empty ZendaNixTjExtInfo if none was set, so these reads do not
            // hit null. Unset strings are then omitted.
            infoJson.put("game_version", event.getExtInfo().getAppVersion());
            infoJson.put("report_time", event.getExtInfo().getReportTime());
            infoJson.put("mac", event.getExtInfo().getMac());
            infoJson.put("lbs", "");
            infoJson.put("android_id", event.getExtInfo().getAndroidId());
            infoJson.put("device_type", event.getExtInfo().getModel());
            infoJson.put("mobile_type", event.getExtInfo().getCarrierName());
            infoJson.put("os", event.getExtInfo().getOs());
            infoJson.put("os_version", event.getExtInfo().getOsVersionRelease());
            infoJson.put("network_type", event.getExtInfo().getNetworkType());
            // Screen sizes, os and network_type are ints, so an extInfo with nothing set writes 0
            // for them.
            infoJson.put("screen_width", event.getExtInfo().getScreenWidth());
            infoJson.put("screen_height", event.getExtInfo().getScreenHeight());
        } catch (Exception e) {
            Logger.debug(e.toString());
            e.printStackTrace();
        }
        return infoJson;
    }
}
