package mobi.zendanix.integrate.EventListenter;

/**
 * Outcome of verifying the email code (EmailBinder.verifyEmailCode), with the server's message.
 */
public interface PasswordResultListener {
	public void success(String message);
	public void fail(String message);
}
