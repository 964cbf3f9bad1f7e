/*
 * Notice reply with code and message at the top, and the notices in data.items. Each item holds
 * id, title, url and read as strings. Only read has a setter, so a caller can mark a notice as
 * read in its own copy.
 */
package mobi.zendanix.integrate.httputil.bean;

import java.util.List;

/**
 * Reply of /game_center/opt_msg: the notices, each with its read state ("0" unread).
 */
public class MessageNoticeBean {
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
        /**
         * Null when the reply has no items key, so callers must check it before iterating.
         */
        public List<ItemEntity> items;
    }

    public static class ItemEntity {
        private String id;
        private String title;
        private String url;
        private String read;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getRead() {
            return read;
        }

        /**
         * Changes only this object; nothing here sends the change anywhere.
         */
        public void setRead(String read) {
            this.read = read;
        }
    }
}
