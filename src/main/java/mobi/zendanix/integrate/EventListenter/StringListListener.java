/*
 * Two-outcome callback: success delivers a list of strings, and fail delivers an error message.
 */
package mobi.zendanix.integrate.EventListenter;

import java.util.List;

public interface StringListListener {
	public void fail(String msg);
	public void success(List<String> data);
}
