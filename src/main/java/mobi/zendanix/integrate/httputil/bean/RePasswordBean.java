/*
 * data is typed Object, so whatever JSON value the reply carries there is kept in generic form;
 * code and message are read-only.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * Reply of the email and password-reset calls. Callers only check that data is present.
 */
public class RePasswordBean {
    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
