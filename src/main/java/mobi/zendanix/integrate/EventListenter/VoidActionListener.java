/*
 * One no-argument callback, onAction, for signalling an action without data.
 */
package mobi.zendanix.integrate.EventListenter;

public interface VoidActionListener {
	public void onAction();
}
