/*
 * Holds the outcome of a server response. JsonResultParser fills only code, so message and data
 * stay null unless a setter is called.
 */
package mobi.zendanix.tj.model;

public class TjEventResult {
	private int code;
	private String message;
	private String data;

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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Text form for logging, with the string fields quoted.
		return "TjEventResult{" + "code=" + code + ", message='" + message
				+ '\'' + ", data='" + data + '\'' + '}';
	}
}
