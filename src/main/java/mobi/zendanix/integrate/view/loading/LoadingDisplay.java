/*
 * Two stateless calls, so any kind of view can serve wherever a loading indicator is shown.
 */
package mobi.zendanix.integrate.view.loading;

/**
 * A loading view that can be put up and taken down.
 */
public interface LoadingDisplay {
	void show();

	void hide();
}
