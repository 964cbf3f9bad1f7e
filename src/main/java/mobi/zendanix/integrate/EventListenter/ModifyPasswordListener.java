/*
 * Two-outcome callback: onModifyPassword receives the parsed ModifyPasswordBean, and onWrongSend
 * receives an error message instead.
 */
package mobi.zendanix.integrate.EventListenter;

import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;

public interface ModifyPasswordListener {
    public void onModifyPassword(ModifyPasswordBean modifyPasswordBean);
    public void onWrongSend(String errorMessage);
}
