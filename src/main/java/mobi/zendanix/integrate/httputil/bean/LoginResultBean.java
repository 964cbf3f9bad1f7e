/*
 * Login reply with code and message at the top. Its data holds the account name and session key,
 * read from the upper-case keys LOGIN_ACCOUNT and SESSION_KEY because the field names are the JSON
 * keys.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * Reply of /muser/login.
 */
public class LoginResultBean {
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
        private String LOGIN_ACCOUNT;
        private String SESSION_KEY;

        public String getLOGIN_ACCOUNT() {
            return LOGIN_ACCOUNT;
        }

        public String getSESSION_KEY() {
            return SESSION_KEY;
        }
    }
}
