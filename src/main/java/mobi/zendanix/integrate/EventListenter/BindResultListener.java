package mobi.zendanix.integrate.EventListenter;

public interface BindResultListener {
	public void success(String msg, String email);
	public void fail(String msg);
}
