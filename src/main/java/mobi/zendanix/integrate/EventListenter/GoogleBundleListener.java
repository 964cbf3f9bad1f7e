/*
 * Two no-argument signals for the Google binding flow, one for sign-in and one for sign-out.
 */
package mobi.zendanix.integrate.EventListenter;

public interface GoogleBundleListener {
	public void onGoogleLogin();
	public void onGoogleLogout();
}
