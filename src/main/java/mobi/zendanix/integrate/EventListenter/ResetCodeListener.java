/*
 * Result of asking for a password reset code: success gives the account and its code, fail gives a
 * message.
 */
package mobi.zendanix.integrate.EventListenter;

public interface ResetCodeListener {
	public void success(String account, String code);
	public void fail(String msg);
}
