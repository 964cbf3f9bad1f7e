/*
 * Three outcomes of binding to Facebook come back here: the Guest on success, an int code through
 * onWrongSend, or a Facebook logout.
 */
package mobi.zendanix.integrate.EventListenter;

import mobi.zendanix.integrate.httputil.bean.Guest;

/**
 * Binding the current account to Facebook (OtherChannelBundleDialog).
 */
public interface FacebookBundleListener {
	public void onFacebookbundle(Guest guest);
	public void onWrongSend(int code);
	public void onFacebookLogout();
}
