/*
 * Single entry for analytics events. create sets up crash collection and the report manager, then
 * sends an activation event, and each send method hands an event to ReportManager. Every send
 * method except sendWrong uses sendUrlEvent; sendWrong goes through sendEvent, and uploadWrongNow
 * asks for pending logs to go out.
 */
package mobi.zendanix.tj;

import android.content.Context;

import mobi.zendanix.tj.crash.CrashHandler;
import mobi.zendanix.tj.report.ReportManager;
import mobi.zendanix.tj.util.Logger;

/**
 * 分发事件
 */
public class EventDispatcher {
    private static EventDispatcher instance;

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context    上下文环境
     * @param eventInfo 事件对象
     */
    public void create(Context context, ZendaNixTjEventInfo eventInfo) {
        // Any Exception from setup or sending is printed and swallowed, so the caller gets no
        // error when create fails.
        try {
            Logger.info("tj create");
            // 初始化崩溃收集器
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(context.getApplicationContext());
            // 初始化上报管理器
            ReportManager.getInstance(context);

            // The caller's eventInfo is changed in place: whatever key it held is replaced by
            // sdk_active before it is sent.
            eventInfo.setEventKey("sdk_active");
            this.sendActive(eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送激活事件
     */
    public void sendActive(ZendaNixTjEventInfo eventInfo) {
        // The send methods call the no-argument ReportManager.getInstance; create is where a
        // Context is handed to it.
        ReportManager.getInstance().sendUrlEvent(eventInfo);
    }

    /**
     * 发送加载事件
     */
    public void sendLoad(ZendaNixTjEventInfo eventInfo) {
        ReportManager.getInstance().sendUrlEvent(eventInfo);
    }

    /**
     * 发送登录事件
     */
    public void sendLogin(ZendaNixTjEventInfo eventInfo) {
        ReportManager.getInstance().sendUrlEvent(eventInfo);
    }

    /**
     * 发送注册事件
     */
    public void sendRegister(ZendaNixTjEventInfo eventInfo) {
        ReportManager.getInstance().sendUrlEvent(eventInfo);
    }

    /**
     * 发送支付事件
     */
    public void sendPayment(ZendaNixTjEventInfo eventInfo) {
        ReportManager.getInstance().sendUrlEvent(eventInfo);
    }

    /**
     * 发送点击事件
     */
    public void sendOnClick(ZendaNixTjEventInfo eventInfo) {
        ReportManager.getInstance().sendUrlEvent(eventInfo);
    }

    /**
     * 发送错误事件
     */
    public void sendWrong(ZendaNixTjEventInfo eventInfo) {
        ReportManager.getInstance().sendEvent(eventInfo);
    }
    /**
     * 立即上传错误事件
     */
    public void uploadWrongNow() {
        ReportManager.getInstance().uploadPendingLogs();
    }
}
