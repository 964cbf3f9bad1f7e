/*
 * One no-argument callback, onLineBundle, that passes no data to the receiver.
 */
package mobi.zendanix.integrate.EventListenter;

public interface BundleLineListener {
	public void onLineBundle();
}
