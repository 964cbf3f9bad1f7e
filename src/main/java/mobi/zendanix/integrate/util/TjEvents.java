/*
 * Reports analytics events through ZendaNixTjSdk, each built as a ZendaNixTjEventInfo. An event
 * carries an event key naming its kind, game and package ids, the SDK version, and the event time
 * as decimal text. Device id, advertising id and language are read from static fields on Constants
 * at the moment of the call. Activation goes through ZendaNixTjSdk.create and every other event
 * through tjEvent. Each method catches any Exception and only prints its stack trace, so a
 * reporting failure never reaches the caller and nothing tells it whether the event went out.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.tj.ZendaNixTjEventInfo;
import mobi.zendanix.tj.ZendaNixTjSdk;

public class TjEvents {
    /**
     * Sends "sdk_active". This is the only event here handed to ZendaNixTjSdk.create instead of
     * tjEvent; init_time goes out as its decimal text.
     */
    public static void sendActiveEvent(Context context, int gameId,
                                       int packageId, long init_time, String dsdkVerson) {
        try {
            ZendaNixTjEventInfo mengTjEventInfo = new ZendaNixTjEventInfo();
            mengTjEventInfo.setUrltype(1);
            mengTjEventInfo.setEventKey("sdk_active");
            mengTjEventInfo.setGameId(gameId);
            mengTjEventInfo.setPackageId(packageId);
            mengTjEventInfo.setSdkVersion(dsdkVerson);
            // Constants values are read on each call, so values assigned to Constants later show
            // up only in events sent afterwards.
            mengTjEventInfo.setDeviceCode(Constants.DEVICE_ID);
            mengTjEventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
            mengTjEventInfo.setEventTime(init_time + "");
            mengTjEventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);
            ZendaNixTjSdk.create(context, mengTjEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "sdk_load" with the same fields as the activation event, but through tjEvent.
     */
    public static void sendLoadEvent(Context context, int gameId, int packageId,
                                     long load_time, String dsdkVerson) {
        try {
            ZendaNixTjEventInfo mengTjEventInfo = new ZendaNixTjEventInfo();
            mengTjEventInfo.setUrltype(1);
            mengTjEventInfo.setEventKey("sdk_load");
            mengTjEventInfo.setGameId(gameId);
            mengTjEventInfo.setPackageId(packageId);
            mengTjEventInfo.setSdkVersion(dsdkVerson);
            mengTjEventInfo.setEventTime(load_time + "");
            mengTjEventInfo.setDeviceCode(Constants.DEVICE_ID);
            mengTjEventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
            mengTjEventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);

            ZendaNixTjSdk.tjEvent(context, mengTjEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context   交易订单上下文
     * @param gameId    游戏ID
     * @param packageId 正式渠道ID
     * @param coreName  账号
     * @param orderId   订单号
     * @param cpOrderId 游戏方订单号
     * @param payway    支付方式
     * @param moneyType 货币类型
     * @param fee       充值金额
     * @param roleId    角色id
     * @param roleName  角色名称
     * @param servicer  区服id
     * @param roleLevel 角色等级
     * @param roleVip   vip等级
     */
    public static void sendPaymentEvent(Context context, int gameId,
                                        int packageId, long payment_time, String dsdkVerson,
                                        String coreName, String orderId, String cpOrderId,
                                        int payway, int moneyType, float fee, String roleId,
                                        String roleName, String servicer, String roleLevel, String roleVip) {
        try {
            ZendaNixTjEventInfo mengTjEventInfo = new ZendaNixTjEventInfo();
            mengTjEventInfo.setUrltype(1);
            mengTjEventInfo.setEventKey("sdk_user_payment");
            mengTjEventInfo.setGameId(gameId);
            mengTjEventInfo.setPackageId(packageId);
            mengTjEventInfo.setSdkVersion(dsdkVerson);
            // payment_time is sent as decimal text, like the times of the other events.
            mengTjEventInfo.setEventTime(payment_time + "");
            mengTjEventInfo.setDeviceCode(Constants.DEVICE_ID);
            mengTjEventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
            mengTjEventInfo.setCoreAccount(coreName);
            mengTjEventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);
            mengTjEventInfo.setRoleLevel(roleLevel);
            mengTjEventInfo.setRoleVip(roleVip);
            // The amount passes through with float precision; no rounding or currency conversion
            // is done here, and moneyType travels as a separate code.
            mengTjEventInfo.setMoney(fee);
            mengTjEventInfo.setMoneyType(moneyType);
            mengTjEventInfo.setPayway(payway);
            mengTjEventInfo.setOrderId(orderId);
            mengTjEventInfo.setCpOrderId(cpOrderId);
            mengTjEventInfo.setRoleId(roleId);
            mengTjEventInfo.setRoleName(roleName);
            mengTjEventInfo.setServerId(servicer);
            // The whole event is written to the debug log before sending, but only when DebugLog
            // is enabled.
            DebugLog.debugLog(mengTjEventInfo.toString());
            ZendaNixTjSdk.tjEvent(context, mengTjEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context    登陆界面的上下文
     * @param gameId     游戏ID
     * @param packageId  正式渠道ID
     * @param login_time 发送登陆事件的时间
     * @param dsdkVerson 版本号
     * @param coreName   账号
     */
    public static void sendLoginEvent(Context context, int gameId,
                                      int packageId, long login_time, String dsdkVerson, String coreName) {
        try {
            ZendaNixTjEventInfo mengTjEventInfo = new ZendaNixTjEventInfo();
            mengTjEventInfo.setUrltype(1);
            mengTjEventInfo.setEventKey("sdk_user_login");
            mengTjEventInfo.setGameId(gameId);
            mengTjEventInfo.setPackageId(packageId);
            mengTjEventInfo.setSdkVersion(dsdkVerson);
            mengTjEventInfo.setEventTime(login_time + "");
            // The login event adds the core account name to the common fields; it has no role or
            // payment data.
            mengTjEventInfo.setCoreAccount(coreName);
            mengTjEventInfo.setDeviceCode(Constants.DEVICE_ID);
            mengTjEventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
            mengTjEventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);
            ZendaNixTjSdk.tjEvent(context, mengTjEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context    注册界面的上下文
     * @param gameId     游戏ID
     * @param packageId  渠道ID
     * @param reg_time   发送注册事件的时候
     * @param dsdkVerson 版本号
     * @param coreName   账号
     */
    public static void sendRegEvent(Context context, int gameId,
                                    int packageId, long reg_time, String dsdkVerson, String coreName) {
        try {
            ZendaNixTjEventInfo mengTjEventInfo = new ZendaNixTjEventInfo();
            mengTjEventInfo.setUrltype(1);
            // The registration event has the same shape as the login event and differs only in its
            // key.
            mengTjEventInfo.setEventKey("sdk_user_reg");
            mengTjEventInfo.setGameId(gameId);
            mengTjEventInfo.setPackageId(packageId);
            mengTjEventInfo.setSdkVersion(dsdkVerson);
            mengTjEventInfo.setEventTime(reg_time + "");
            mengTjEventInfo.setCoreAccount(coreName);
            mengTjEventInfo.setDeviceCode(Constants.DEVICE_ID);
            mengTjEventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
            mengTjEventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);
            ZendaNixTjSdk.tjEvent(context, mengTjEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context     可以点击事件的上下文
     * @param gameId      游戏ID
     * @param packageId   渠道ID
     * @param onclick     点击事件
     * @param onclic_time 发送点击事件的时间
     * @param dsdkVerson  版本号
     * @param coreName    账号
     * @param payway      支付方式, 为0时不设置
     */
    public static void sendOnclickEvent(Context context, int gameId,
                                        int packageId, int onclick, long onclic_time, String dsdkVerson,
                                        String coreName, int payway) {
        try {
            ZendaNixTjEventInfo mengTjEventInfo = new ZendaNixTjEventInfo();
            mengTjEventInfo.setUrltype(1);
            mengTjEventInfo.setEventKey("sdk_onclick");
            mengTjEventInfo.setGameId(gameId);
            mengTjEventInfo.setPackageId(packageId);
            mengTjEventInfo.setSdkVersion(dsdkVerson);
            mengTjEventInfo.setEventTime(onclic_time + "");
            mengTjEventInfo.setCoreAccount(coreName);
            mengTjEventInfo.setDeviceCode(Constants.DEVICE_ID);
            mengTjEventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
            // A payway of 0 means none, so the field is left at whatever ZendaNixTjEventInfo holds
            // by default.
            if (payway != 0) {
                mengTjEventInfo.setPayway(payway);
            }
            // onclick is an int code chosen by the caller and forwarded unchanged.
            mengTjEventInfo.setOnclick(onclick);
            DebugLog.debugLog(mengTjEventInfo.toString());
            ZendaNixTjSdk.tjEvent(context, mengTjEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendWrongEventDefault(Context context,
                                             String errorType, String errorContent, int gameId,
                                             int packageId, long wrong_time, String dsdkVerson, String coreName) {
        // Fills loginAccount with an empty string for callers that have no separate login account.
        sendWrongEvent(context, errorType, errorContent, gameId, packageId,
                wrong_time, dsdkVerson, coreName, "");
    }

    public static void sendWrongEvent(Context context, String wrongType,
                                      String errorContent, int gameId, int packageId, long wrong_time, String dsdkVerson, String coreName, String loginAccount) {
        try {
            ZendaNixTjEventInfo mengTjEventInfo = new ZendaNixTjEventInfo();
            mengTjEventInfo.setUrltype(1);
            mengTjEventInfo.setEventKey("sdk_wrong");
            mengTjEventInfo.setGameId(gameId);
            mengTjEventInfo.setPackageId(packageId);
            mengTjEventInfo.setSdkVersion(dsdkVerson);
            mengTjEventInfo.setEventTime(wrong_time + "");
            mengTjEventInfo.setCoreAccount(coreName);
            // loginAccount is sent alongside coreName, so both names reach the event.
            mengTjEventInfo.setLoginAccount(loginAccount);
            mengTjEventInfo.setDeviceCode(Constants.DEVICE_ID);
            mengTjEventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
            // Only "1", "2" and "3" are copied into the error type. Any other value, including
            // null, leaves it unset while the event is still sent.
            if ("1".equals(wrongType)) {
                mengTjEventInfo.setErrorType("1");
            } else if ("2".equals(wrongType)) {
                mengTjEventInfo.setErrorType("2");
            } else if ("3".equals(wrongType)) {
                mengTjEventInfo.setErrorType("3");
            }
            mengTjEventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);
            // errorContent is forwarded as given; nothing here trims or limits its length.
            mengTjEventInfo.setErrorContent(errorContent);
            ZendaNixTjSdk.tjEvent(context, mengTjEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendWrongUploadNow(Context context) {
        try {
            // Only the urltype and the "sdk_wrong_upload_now" key are set. No game, package,
            // device or time fields go with this event.
            ZendaNixTjEventInfo mengTjEventInfo = new ZendaNixTjEventInfo();
            mengTjEventInfo.setUrltype(1);
            mengTjEventInfo
                    .setEventKey("sdk_wrong_upload_now");
            ZendaNixTjSdk.tjEvent(context, mengTjEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param page        页面
     * @param onclick     点击事件
     * @param gameId      游戏ID
     * @param packageId   渠道ID
     * @param onclic_time 发送点击事件的时间
     * @param dsdkVerson  版本号
     * @param coreName    账号
     */
    public static void sendPageClickEvent(Context context, String page, int onclick, int gameId,
                                          int packageId, String loginAccount, long onclic_time, String dsdkVerson,
                                          String coreName) {
        try {
            ZendaNixTjEventInfo mengTjEventInfo = new ZendaNixTjEventInfo();
            mengTjEventInfo.setGameId(gameId);
            mengTjEventInfo.setPackageId(packageId);
            // Unlike sendOnclickEvent, this event also carries loginAccount, and it never sets a
            // payway.
            mengTjEventInfo.setLoginAccount(loginAccount);
            mengTjEventInfo.setCoreAccount(coreName);
            mengTjEventInfo.setEventTime(onclic_time + "");
            mengTjEventInfo.setPage(page);
            mengTjEventInfo.setEventKey("sdk_onclick");
            // Uses the same "sdk_onclick" key as sendOnclickEvent, so urltype 2 is what marks this
            // as a page view. page names the screen the click came from.
            mengTjEventInfo.setUrltype(2);// urltype1==事件；urltype2==页面PV
            mengTjEventInfo.setSdkVersion(dsdkVerson);
            mengTjEventInfo.setOnclick(onclick);
            mengTjEventInfo.setDeviceCode(Constants.DEVICE_ID);
            mengTjEventInfo.setGpsAdid(Constants.GOOGLE_ADVERTISING_ID);
            mengTjEventInfo.setDevicelanguage(Constants.LANGUAGE_TYPE);
            DebugLog.debugLog(mengTjEventInfo.toString());
            ZendaNixTjSdk.tjEvent(context, mengTjEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
