/*
 * Bridge object whose @JavascriptInterface methods let script in a WebView read the screen
 * orientation and the string given at construction, and forward notify calls to a Java
 * NotifyListener.
 */
package mobi.zendanix.integrate.EventListenter;

import android.webkit.JavascriptInterface;

import mobi.zendanix.integrate.game.Constants;

public class WebJSObject {
	public interface NotifyListener{
		public void onNotify(int step,int type,String message);
	}
	
	
	private NotifyListener callback;
	private String ppData;
	
	public WebJSObject(NotifyListener callback,String ppData){
		this.callback=callback;
		this.ppData=ppData;
	}
	
	@JavascriptInterface
	public boolean isLandscape(){
		return Constants.SCREENT_ORIENT==Constants.LANDSCAPE;
	}
	
	@JavascriptInterface
	public void notify(int step,int type,String message){
		callback.onNotify(step, type, message);
	}
	
	@JavascriptInterface
	public String getPPData(){
		return ppData;
	}
}
