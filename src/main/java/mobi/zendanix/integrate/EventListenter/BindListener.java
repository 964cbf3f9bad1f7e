/*
 * A callback pair: success carries the server message and an email address, while fail carries
 * only a message.
 */
package mobi.zendanix.integrate.EventListenter;

/**
 * Outcome of sending the email-binding code (EmailBinder.sendBindEmail / sendEmailCode).
 */
public interface BindListener {
	public void success(String message, String email);
	public void fail(String message);
}
