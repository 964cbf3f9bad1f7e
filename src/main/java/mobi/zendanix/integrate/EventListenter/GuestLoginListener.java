/*
 * Two ways in: onGuestLogin carries the remembered Guest to log in with, and onGuestSignUp asks
 * for a new guest account instead.
 */
package mobi.zendanix.integrate.EventListenter;

import mobi.zendanix.integrate.httputil.bean.Guest;

/**
 * Login with a remembered guest account, or sign up a new guest.
 */
public interface GuestLoginListener {
	public void onGuestLogin(Guest guest);
	public void onGuestSignUp();
}
