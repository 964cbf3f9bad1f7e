/*
 * Immutable pair of a code and a message, fixed by the constructor.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * A server reply's code and message.
 */
public class CodeMessage {
    private int code;
    private String message;

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // A null message prints as 'null': new CodeMessage(5, null) gives CodeMessage{code=5,
        // message='null'}.
        return "CodeMessage{code=" + code + ", message='" + message + "'}";
    }
}
