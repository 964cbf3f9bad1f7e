/*
 * A single no-argument hook, so nothing about the order travels with the call.
 */
package mobi.zendanix.integrate.EventListenter;

/**
 * The Google Play row of PaymentDialog.
 */
public interface GooglePayListener {
	public void googlePay();
}
