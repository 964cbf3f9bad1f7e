/*
 * Two callbacks: one receives a MemberEmail for the entered address, the other a text reason.
 */
package mobi.zendanix.integrate.EventListenter;

import mobi.zendanix.integrate.httputil.bean.MemberEmail;

/**
 * BindEmailDialog hands the typed address on, or the reason it was refused.
 */
public interface BindingEmailListener {
	public void onBindingEmail(MemberEmail memberEmail);
	public void onWrongSend(String message);
}
