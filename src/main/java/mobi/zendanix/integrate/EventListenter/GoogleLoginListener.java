/*
 * A single no-argument callback for Google login, so no account data travels through it.
 */
package mobi.zendanix.integrate.EventListenter;

public interface GoogleLoginListener {
	public void onGoogleLogin();
}
