/*
 * Getter-only reply with a code, a message and one nested block of three strings. Nothing here
 * assigns the fields, so unset values read 0 or null.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * Reply of /FbShare/shareInfo: what a share shows and links to.
 */
public class FacebookShareBean {
    private int code;
    private String message;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * This may be null, so check it before calling getTITLE or the other getters.
     */
    public DataEntity getData() {
        return data;
    }

    /**
     * All three strings are read only through getters whose names copy the upper-case field names.
     */
    public static class DataEntity {
        private String TITLE;
        private String DESCRIP;
        private String SHARE_URL;

        public String getTITLE() {
            return TITLE;
        }

        public String getDESCRIP() {
            return DESCRIP;
        }

        public String getSHARE_URL() {
            return SHARE_URL;
        }
    }
}
