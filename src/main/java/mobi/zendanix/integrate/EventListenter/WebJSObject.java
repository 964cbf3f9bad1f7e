package mobi.zendanix.integrate.EventListenter;

import android.webkit.JavascriptInterface;

import mobi.zendanix.integrate.game.Constants;

public class WebJSObject {
	public interface NotifyListener{
		public void onNotify(int param1,int param2,String param3);
	}
	
	
	private NotifyListener callback;
	private String ppData;
	
	public WebJSObject(NotifyListener callback,String ppData){
		this.callback=callback;
		this.ppData=ppData;
	}
	
	@JavascriptInterface
	public boolean isLandscape(){
		return Constants.SCREENT_ORIENT==2;
	}
	
	@JavascriptInterface
	public void notify(int param1,int param2,String param3){
		callback.onNotify(param1, param2, param3);
	}
	
	@JavascriptInterface
	public String getPPData(){
		return ppData;
	}
}
