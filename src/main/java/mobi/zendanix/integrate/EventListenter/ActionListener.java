/*
 * Callback pair that a caller invokes when an action starts and when it stops.
 */
package mobi.zendanix.integrate.EventListenter;

public interface ActionListener {
	public void onStart();
	public void onStop();
}
