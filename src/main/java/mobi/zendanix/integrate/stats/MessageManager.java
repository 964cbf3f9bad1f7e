/*
 * Talks to three game-center endpoints for one login account: fetching push message links,
 * fetching system notices, and marking a notice read. A lazily created singleton holds the
 * Activity and the two listeners, which must be set through the chaining setters before
 * fetchPushMessages or fetchNotices runs, since the response handlers use them directly. Each call
 * builds a JSON body with the same game, package, platform and language fields, posts it through
 * HttpClient and parses the reply with JsonParser, treating code 0 as success. Notice requests are
 * retried on transport errors; read marking only logs its outcome.
 */
package mobi.zendanix.integrate.stats;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobi.zendanix.integrate.EventListenter.MessageNoticeListener;
import mobi.zendanix.integrate.EventListenter.StringListListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.httputil.HttpClient;
import mobi.zendanix.integrate.httputil.bean.MessageNoticeBean;
import mobi.zendanix.integrate.httputil.bean.MessagePushBean;
import mobi.zendanix.integrate.httputil.callback.HttpCallback;
import mobi.zendanix.integrate.util.AccountPrefs;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.JsonParser;
import mobi.zendanix.integrate.util.ResourceUtil;

import org.json.JSONObject;

/**
 * 消息管理类，负责消息推送与系统消息加载
 *
 */
public class MessageManager {

    /**
     * 消息单例
     */
    private static MessageManager instance;

    /**
     * 消息推送回调函数
     */
    private StringListListener pushCallback;

    /**
     * 系统消息回调函数
     */
    private MessageNoticeListener noticeCallback;

    /**
     * 系统消息请求错误时的重试次数
     */
    public int retryCount = 0;

    /**
     * 上下文
     */
    private Activity activity;

    /**
     * 私有化构造函数
     */
    private MessageManager() {

    }

    /**
     * 获取MessageManager单例
     *
     * @return 返回MessageManager单例
     */
    public static MessageManager getInstance() {
        // Created on first request and reused afterwards, so the activity, listeners and
        // retryCount persist across calls.
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * 设置上下文
     *
     * @param activity 上下文环境
     * @return 返回当前MessageManager实例
     */
    public MessageManager setActivity(Activity activity) {
        this.activity = activity;
        // Returns the static instance, which is this object whenever it came from getInstance, so
        // calls can be chained.
        return instance;
    }

    /**
     * 设置消息推送回调函数
     *
     * @param callback 消息推送回调函数
     * @return 返回当前MessageManager实例
     */
    public MessageManager setPushCallback(
            StringListListener callback) {
        // Must be set before fetchPushMessages; its handler calls it without a null check on every
        // outcome except a reply JsonParser cannot turn into a bean.
        this.pushCallback = callback;
        return instance;
    }

    /**
     * 设置系统消息回调函数
     *
     * @param callback 系统消息回调函数
     * @return 返回当前MessageManager实例
     */
    public MessageManager setNoticeCallback(
            MessageNoticeListener callback) {
        // Must be set before fetchNotices; its handler calls it without a null check.
        this.noticeCallback = callback;
        return instance;
    }


    /**
     * 获取消息推送
     *
     * @param loginAccount 当前运行游戏的账户
     */
    public void fetchPushMessages(String loginAccount) {

        // Fields shared by all three requests; only login_account and, in markMessageRead, msg_id
        // vary per call.
        JSONObject params = new JSONObject();
        try {
            params.put("game_id", Constants.ZENDANIX_GAME_ID);
            params.put("package_id", Constants.ZENDANIX_PACKET_ID);
            params.put("platform", "1");
            params.put("login_account", loginAccount);
            params.put("lang", Constants.LANGUAGE_TYPE);

            DebugLog.debugLog(params.toString());
            DebugLog.debugLog("https://api.vendor.example/game_center/sys_msg");

            // The post uses the stored activity, so setActivity must come first; the reply arrives
            // in onFinish with the raw body, or in onError.
            HttpClient.getInstance().post(activity,
                    "https://api.vendor.example/game_center/sys_msg", params,
                    new HttpCallback() {

                        @Override
                        public void onFinish(String response) {
                            DebugLog.debugLog("getMessagePush HttpURLConnection.post onResponse:"
                                    + response);
                            // A null body is reported as the localized "network_unavailable"
                            // string; a body that parses to no bean triggers no callback at all.
                            if (response != null) {
                                MessagePushBean pushBean = new JsonParser().parse(response,
                                        MessagePushBean.class);
                                if (pushBean != null) {
                                    if (pushBean.getCode() == 0) {
                                        // URLs keep the order in which the server lists the items;
                                        // an empty list still counts as success and is passed on.
                                        List<String> msgUrls = new ArrayList<String>();
                                        List<MessagePushBean.ItemEntity> items = pushBean.getData().items;
                                        for (MessagePushBean.ItemEntity item : items) {
                                            msgUrls.add(item.getUrl());
                                        }

                                        DebugLog.debugLog("推送消息数量:" + msgUrls.size());
                                        pushCallback.success(msgUrls);

                                        //保存推送请求活跃状态
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        String date = simpleDateFormat.format(new Date());
                                        AccountPrefs.saveString(activity, "push", "push_date", date);

                                    } else {
                                        DebugLog.debugLog(pushBean.getMessage());
                                        // The server's message text becomes the failure reason.
                                        pushCallback.fail(pushBean.getMessage());
                                    }
                                }
                            } else {
                                pushCallback.fail(ResourceUtil.getString(activity, "network_unavailable"));
                            }

                        }

                        @Override
                        public void onError(String error) {
                            DebugLog.debugLog("getMessagePush HttpURLConnection.post onFailure:"
                                    + error);
                            pushCallback.fail(error);
                        }
                    });
        } catch (Exception e) {
            // An exception while building the body or starting the post is only logged; no
            // listener is called, so the caller gets no result.
            DebugLog.debugLog("getMessagePush HttpURLConnection.post onFailure:" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * 获取系统消息
     */
    public void fetchNotices(final String loginAccount) {

        JSONObject params = new JSONObject();

        try {
            params.put("game_id", Constants.ZENDANIX_GAME_ID);
            params.put("package_id", Constants.ZENDANIX_PACKET_ID);
            params.put("platform", "1");
            params.put("lang", Constants.LANGUAGE_TYPE);
            params.put("login_account", loginAccount);

            DebugLog.debugLog("https://api.vendor.example/game_center/opt_msg");
            DebugLog.debugLog(params.toString());

            HttpClient.getInstance().post(activity,
                    "https://api.vendor.example/game_center/opt_msg", params,
                    new HttpCallback() {

                        @Override
                        public void onFinish(String response) {
                            DebugLog.debugLog("getMessagePush HttpURLConnection.post onResponse:"
                                    + response);
                            if (response != null) {

                                MessageNoticeBean noticeBean = new JsonParser().parse(response,
                                        MessageNoticeBean.class);

                                if (noticeBean != null) {
                                    if (noticeBean.getCode() == 0) {
                                        // Logging the count dereferences getData().items, so a
                                        // reply with code 0 must carry data.
                                        DebugLog.debugLog("系统消息数量:" + noticeBean.getData().items.size());
                                        // Unlike pushes, the whole parsed bean is handed over, so
                                        // the listener reads items and other fields itself.
                                        noticeCallback.success(noticeBean);
                                    } else {
                                        DebugLog.debugLog(noticeBean.getMessage());
                                        noticeCallback.fail(noticeBean.getMessage());
                                    }
                                }

                            } else {
                                // Same localized fallback reason as for push messages.
                                noticeCallback.fail(ResourceUtil.getString(activity, "network_unavailable"));
                            }

                        }

                        @Override
                        public void onError(String error) {
                            DebugLog.debugLog("getMessagePush HttpURLConnection.post onFailure:"
                                    + error);
                            // Up to three further requests are made on error. The counter lives on
                            // the singleton and this class never resets it, so the limit applies
                            // across all calls unless a caller resets retryCount. Once the retries
                            // are used up, the error goes to noticeCallback.
                            if (retryCount < 3) {
                                // Each retry repeats the full request with the same loginAccount
                                // and a fresh callback.
                                fetchNotices(loginAccount);
                                retryCount++;
                            } else {
                                noticeCallback.fail(error);
                            }
                        }
                    });
        } catch (Exception e) {
            DebugLog.debugLog("getMessagePush HttpURLConnection.post onFailure:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 请求已读
     *
     * @param id 系统消息ID
     */
    public void markMessageRead(String loginAccount, String id) {
        // No listener is notified; the outcome only reaches the debug log. The reply is parsed as
        // MessageNoticeBean just to read its code and message.
        JSONObject params = new JSONObject();
        try {
            params.put("game_id", Constants.ZENDANIX_GAME_ID);
            params.put("package_id", Constants.ZENDANIX_PACKET_ID);
            params.put("platform", "1");
            params.put("lang", Constants.LANGUAGE_TYPE);
            params.put("login_account", loginAccount);
            // id identifies the system notice and is sent as msg_id alongside the shared fields.
            params.put("msg_id", id);

            DebugLog.debugLog("https://api.vendor.example/game_center/read");
            DebugLog.debugLog(params.toString());

            HttpClient.getInstance().post(activity,
                    "https://api.vendor.example/game_center/read", params,
                    new HttpCallback() {

                        @Override
                        public void onFinish(String response) {
                            DebugLog.debugLog("alreadyRead HttpURLConnection.post onResponse:"
                                    + response);

                            if (response != null) {

                                MessageNoticeBean noticeBean = new JsonParser().parse(response,
                                        MessageNoticeBean.class);

                                if (noticeBean != null) {
                                    if (noticeBean.getCode() == 0) {
                                        DebugLog.debugLog("消息已读成功:");
                                    } else {
                                        DebugLog.debugLog(noticeBean.getMessage());
                                    }
                                }

                            }else{
                                DebugLog.debugLog("已读消息，返回为空");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // Errors here are neither retried nor reported to a listener.
                            DebugLog.debugLog("getMessagePush HttpURLConnection.post onFailure:"
                                    + error);
                        }
                    });
        } catch (Exception e) {
            DebugLog.debugLog("getMessagePush HttpURLConnection.post onFailure:" + e.toString());
            e.printStackTrace();
        }
    }


}
