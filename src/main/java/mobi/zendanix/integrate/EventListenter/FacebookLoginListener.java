/*
 * Reports a Facebook login: onFacebookLogin gets the resulting Guest, and onWrongSend gets an int
 * code instead of account data.
 */
package mobi.zendanix.integrate.EventListenter;

import mobi.zendanix.integrate.httputil.bean.Guest;

/**
 * Facebook login from the login dialogs. A guest with account and password asks for the guest
 * to be bound to Facebook.
 */
public interface FacebookLoginListener {
	public void onFacebookLogin(Guest guest);
	public void onWrongSend(int code);
}
