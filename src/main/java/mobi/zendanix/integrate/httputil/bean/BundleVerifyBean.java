/*
 * Nothing here assigns the fields, so code reads 0 and message reads null unless they are filled
 * in by reflection.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * Reply of /muser/account_binding.
 */
public class BundleVerifyBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
