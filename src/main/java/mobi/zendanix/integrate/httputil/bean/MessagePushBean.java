/*
 * Push reply with code and message at the top, and one entry per page in data.items, each carrying
 * only a url. A key missing from the reply leaves its field null.
 */
package mobi.zendanix.integrate.httputil.bean;

import java.util.List;

/**
 * Reply of /game_center/sys_msg: the pages to push.
 */
public class MessagePushBean {
    private int code;
    private String message;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        public List<ItemEntity> items;
    }

    public static class ItemEntity {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
