/*
 * One callback per button; neither carries data, so the implementer supplies what each step needs.
 */
package mobi.zendanix.integrate.EventListenter;

/**
 * The two buttons of GuestLoginDialog.
 */
public interface GuestLoginDialogListener {
	public void onGuestLogin();
	public void onRegister();
}
