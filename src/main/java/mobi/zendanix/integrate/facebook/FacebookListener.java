/*
 * A single callback that receives both the previous and the current AccessToken, so the listener
 * can compare the two login states itself.
 */
package mobi.zendanix.integrate.facebook;

import com.facebook.AccessToken;

/**
 * Told by FacebookManager when the Facebook login changes.
 */
public interface FacebookListener {
    void onLoginStateChanged(AccessToken oldToken, AccessToken currentToken);
}
