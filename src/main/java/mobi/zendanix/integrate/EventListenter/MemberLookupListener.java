/*
 * Two-outcome callback: onMemberFound receives a Member, and onLookupFailed receives a message
 * string.
 */
package mobi.zendanix.integrate.EventListenter;

import mobi.zendanix.integrate.httputil.bean.Member;

public interface MemberLookupListener {
    public void onMemberFound(Member member);
    public void onLookupFailed(String message);
}
