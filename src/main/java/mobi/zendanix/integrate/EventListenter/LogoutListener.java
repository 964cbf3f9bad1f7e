/*
 * One no-argument callback, logout, that is invoked without passing any data.
 */
package mobi.zendanix.integrate.EventListenter;

public interface LogoutListener {
    public void logout();
}
