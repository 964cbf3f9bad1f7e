/*
 * Public entry for the analytics SDK. Both methods check their arguments, log and return on bad
 * input, then hand off to EventReporter, printing and swallowing any Exception.
 */
package mobi.zendanix.tj;

import android.content.Context;
import android.text.TextUtils;

import mobi.zendanix.tj.util.Logger;

public class ZendaNixTjSdk {

    /**
     * 数据统计初始化方法，初始化后上报激活事件
     *
     * @param context    上下文环境
     * @param eventInfo 事件信息
     */
    public static void create(Context context, ZendaNixTjEventInfo eventInfo) {
        // create needs a non-null Context and event but does not check the event key, because
        // EventDispatcher.create sets sdk_active itself.
        if (context == null) {
            Logger.info("error:create(), the  Context is null");
            return;
        }

        if (eventInfo == null) {
            Logger.info("error:create(), the ZendaNixTjEventInfo is null");
            return;
        }

        try {
            EventReporter.create(context, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录事件
     *
     * @param context    上下文环境
     * @param eventInfo 事件信息
     */
    public static void tjEvent(Context context, ZendaNixTjEventInfo eventInfo) {
        if (context == null) {
            Logger.info("error:tjEvent(), the Context is null");
            return;
        }

        if (eventInfo == null) {
            Logger.info("error:tjEvent(), the ZendaNixTjEventInfo is null");
            return;
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either one stops the event here.
        if (TextUtils.isEmpty(eventInfo.getEventKey())) {
            Logger.info("error:tjEvent(), the event key in ZendaNixTjEventInfo is empty");
            return;
        }

        try {
            EventReporter.report(context, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
