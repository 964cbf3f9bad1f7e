/*
 * A single payment-result callback that pairs a numeric result code with its message text.
 */
package mobi.zendanix.integrate.EventListenter;

public interface PayResultListener {
	public void onPayResult(int code,String msg);
	
}
