/*
 * One no-argument callback, login, that a caller invokes without passing any data.
 */
package mobi.zendanix.integrate.EventListenter;

public interface LoginListener {
	public void login();
}
