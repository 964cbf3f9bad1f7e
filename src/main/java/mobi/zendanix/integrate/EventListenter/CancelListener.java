/*
 * A single callback with no arguments, for a cancellation.
 */
package mobi.zendanix.integrate.EventListenter;

public interface CancelListener {
	public void onCancel();
}
