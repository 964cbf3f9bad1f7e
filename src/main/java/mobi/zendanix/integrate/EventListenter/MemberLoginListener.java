/*
 * Success passes the Member holding the entered credentials; a refusal passes a message string
 * rather than the int code the Facebook listeners use.
 */
package mobi.zendanix.integrate.EventListenter;

import mobi.zendanix.integrate.httputil.bean.Member;

/**
 * Account and password from LoginDialog, or the reason they were refused.
 */
public interface MemberLoginListener {
	public void onMemberLogin(Member member);
	public void onWrongSend(String message);
}
