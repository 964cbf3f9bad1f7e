/*
 * One no-argument callback, loginSuccess, that is invoked without any result data.
 */
package mobi.zendanix.integrate.EventListenter;

public interface LoginSuccessListener {
	public void loginSuccess();
}
