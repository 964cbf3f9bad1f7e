package mobi.zendanix.integrate.EventListenter;

/**
 * The two buttons of GuestLoginDialog.
 */
public interface GuestLoginListener2 {
	public void onGuestLogin();
	public void onRegister();
}
