/*
 * Both callbacks take only a message string and no result data.
 */
package mobi.zendanix.integrate.EventListenter;

/**
 * Outcome of verifying the email code (EmailBinder.verifyEmailCode), with the server's message.
 */
public interface EmailVerifyListener {
	public void success(String message);
	public void fail(String message);
}
