/*
 * Two-outcome callback: onNewUserSignUp gets the Member and an int login type, and onWrongSend
 * gets an error string.
 */
package mobi.zendanix.integrate.EventListenter;

import mobi.zendanix.integrate.httputil.bean.Member;

public interface SignUpListener {
    public void onNewUserSignUp(Member member, int loginType);
    public void onWrongSend(String errorMsg);
}
