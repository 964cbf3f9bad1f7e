/*
 * Carries a sign-up response made of an integer code, a message and a nested DataEntity with
 * account, device, registration, login and session fields. Both classes are plain holders whose
 * getters return exactly what the matching setters stored, with no checks or conversion, so null
 * strings and zero or false primitives come back whenever a value was never set. toString prints
 * only the outer fields in full, because DataEntity does not override toString.
 */
package mobi.zendanix.integrate.httputil.bean;

public class GuestSignUpBean {

    /**
     * Primitive, so an unset code reads as 0 and cannot be told apart from a real 0.
     */
    private int code;
    private String message;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * data is appended by string concatenation, which prints "null" when data is unset and
     * otherwise the default Object text of class name and hash code, so none of the nested
     * account, password or session values appear in this output.
     */
    @Override
    public String toString() {
        return "GuestSignUpBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Holds the account record; field names are upper case with underscores, and each accessor
     * repeats that exact spelling after get, set or is.
     */
    public static class DataEntity {

        /**
         * The int fields here (BBS_ID, CLASS_TYPE, PROCESS_EXP, STATE, TIME_STAMP, UP_EXP) default
         * to 0, so a missing value and a zero look the same to callers.
         */
        private int BBS_ID;
        private int CLASS_TYPE;
        private String DEVICE_CODE;
        private String EMAIL;
        /**
         * The only boolean field; false is both its default and its unset value, and its getter is
         * isIS_REG rather than a get form.
         */
        private boolean IS_REG;
        private String LAST_LOGIN_IP;
        private String LAST_LOGIN_TIME;
        private String LOGIN_ACCOUNT;
        private String MG_ACCOUNT;
        private String NICK_NAME;
        private String PACKAGE_ID;
        private String PASSWORD;
        private String PHONE;
        private int PROCESS_EXP;
        private String REGISTER_GAME;
        private String REGISTER_GAME_SERVER;
        private String REGISTER_IP;
        /**
         * Time values such as REGISTER_TIME and LAST_LOGIN_TIME are held as text with no parsing,
         * unlike TIME_STAMP, which is numeric.
         */
        private String REGISTER_TIME;
        private String RELATE_LOGIN_ACCOUNT;
        private String SDK_VERSION;
        private String SESSION_KEY;
        private int STATE;
        /**
         * A 32-bit int tops out at 2147483647; a millisecond clock reading such as
         * System.currentTimeMillis() already exceeds that, so only a seconds-based value fits
         * here.
         */
        private int TIME_STAMP;
        private int UP_EXP;
        private String VERIFY;

        public String getLOGIN_ACCOUNT() {
            return LOGIN_ACCOUNT;
        }

        public void setLOGIN_ACCOUNT(String LOGIN_ACCOUNT) {
            this.LOGIN_ACCOUNT = LOGIN_ACCOUNT;
        }

        public String getSDK_VERSION() {
            return SDK_VERSION;
        }

        public void setSDK_VERSION(String SDK_VERSION) {
            this.SDK_VERSION = SDK_VERSION;
        }

        public String getDEVICE_CODE() {
            return DEVICE_CODE;
        }

        public void setDEVICE_CODE(String DEVICE_CODE) {
            this.DEVICE_CODE = DEVICE_CODE;
        }

        public String getNICK_NAME() {
            return NICK_NAME;
        }

        public void setNICK_NAME(String NICK_NAME) {
            this.NICK_NAME = NICK_NAME;
        }

        public String getPACKAGE_ID() {
            return PACKAGE_ID;
        }

        public void setPACKAGE_ID(String PACKAGE_ID) {
            this.PACKAGE_ID = PACKAGE_ID;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public String getEMAIL() {
            return EMAIL;
        }

        public void setEMAIL(String EMAIL) {
            this.EMAIL = EMAIL;
        }

        public int getBBS_ID() {
            return BBS_ID;
        }

        public void setBBS_ID(int BBS_ID) {
            this.BBS_ID = BBS_ID;
        }

        public String getREGISTER_GAME() {
            return REGISTER_GAME;
        }

        public void setREGISTER_GAME(String REGISTER_GAME) {
            this.REGISTER_GAME = REGISTER_GAME;
        }

        public String getREGISTER_GAME_SERVER() {
            return REGISTER_GAME_SERVER;
        }

        public void setREGISTER_GAME_SERVER(String REGISTER_GAME_SERVER) {
            this.REGISTER_GAME_SERVER = REGISTER_GAME_SERVER;
        }

        public String getREGISTER_IP() {
            return REGISTER_IP;
        }

        public void setREGISTER_IP(String REGISTER_IP) {
            this.REGISTER_IP = REGISTER_IP;
        }

        public String getREGISTER_TIME() {
            return REGISTER_TIME;
        }

        public void setREGISTER_TIME(String REGISTER_TIME) {
            this.REGISTER_TIME = REGISTER_TIME;
        }

        public int getSTATE() {
            return STATE;
        }

        public void setSTATE(int STATE) {
            this.STATE = STATE;
        }

        public int getCLASS_TYPE() {
            return CLASS_TYPE;
        }

        public void setCLASS_TYPE(int CLASS_TYPE) {
            this.CLASS_TYPE = CLASS_TYPE;
        }

        public String getRELATE_LOGIN_ACCOUNT() {
            return RELATE_LOGIN_ACCOUNT;
        }

        public void setRELATE_LOGIN_ACCOUNT(String RELATE_LOGIN_ACCOUNT) {
            this.RELATE_LOGIN_ACCOUNT = RELATE_LOGIN_ACCOUNT;
        }

        public String getLAST_LOGIN_TIME() {
            return LAST_LOGIN_TIME;
        }

        public void setLAST_LOGIN_TIME(String LAST_LOGIN_TIME) {
            this.LAST_LOGIN_TIME = LAST_LOGIN_TIME;
        }

        public String getLAST_LOGIN_IP() {
            return LAST_LOGIN_IP;
        }

        public void setLAST_LOGIN_IP(String LAST_LOGIN_IP) {
            this.LAST_LOGIN_IP = LAST_LOGIN_IP;
        }

        public int getPROCESS_EXP() {
            return PROCESS_EXP;
        }

        public void setPROCESS_EXP(int PROCESS_EXP) {
            this.PROCESS_EXP = PROCESS_EXP;
        }

        public int getUP_EXP() {
            return UP_EXP;
        }

        public void setUP_EXP(int UP_EXP) {
            this.UP_EXP = UP_EXP;
        }

        public String getSESSION_KEY() {
            return SESSION_KEY;
        }

        public void setSESSION_KEY(String SESSION_KEY) {
            this.SESSION_KEY = SESSION_KEY;
        }

        /**
         * Returns the stored password string as it is; nothing in this class masks or clears it.
         */
        public String getPASSWORD() {
            return PASSWORD;
        }

        public void setPASSWORD(String PASSWORD) {
            this.PASSWORD = PASSWORD;
        }

        public int getTIME_STAMP() {
            return TIME_STAMP;
        }

        public void setTIME_STAMP(int TIME_STAMP) {
            this.TIME_STAMP = TIME_STAMP;
        }

        public String getVERIFY() {
            return VERIFY;
        }

        public void setVERIFY(String VERIFY) {
            this.VERIFY = VERIFY;
        }

        /**
         * Named isIS_REG because the field is boolean; LoginVerifyBean keeps its registration flag
         * as a String instead.
         */
        public boolean isIS_REG() {
            return IS_REG;
        }

        public void setIS_REG(boolean IS_REG) {
            this.IS_REG = IS_REG;
        }

        public String getMG_ACCOUNT() {
            return MG_ACCOUNT;
        }

        public void setMG_ACCOUNT(String MG_ACCOUNT) {
            this.MG_ACCOUNT = MG_ACCOUNT;
        }
    }
}
