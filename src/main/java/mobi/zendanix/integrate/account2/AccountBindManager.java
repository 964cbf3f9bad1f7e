/*
 * Holds a lazily created shared instance with a stored Activity, and answers whether a list of
 * integer binding types includes 3 or 4, or includes 1 or 2. Both checks log the list and treat a
 * null list as a match.
 */
package mobi.zendanix.integrate.account2;

import android.app.Activity;

import java.util.List;

import mobi.zendanix.integrate.util.DebugLog;

public class AccountBindManager {
	//单例
	private static AccountBindManager instance = null;
	private Activity activity;

	private AccountBindManager() {
	}

	public static AccountBindManager getInstance() {
		if (instance == null) {
			instance = new AccountBindManager();
		}
		return instance;
	}
	
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * 判断账号绑定列表中是否含有类型3或4，列表为空(null)时返回true
	 */
	public boolean hasFacebookOrGoogleBinding(List<Integer> accountList) {
		// The types are joined with no separator only for the log line, so a list of 1 and 3 logs
		// as 13.
		String types = "";
		if (accountList != null) {
			for(Integer accountType:accountList){
				types+=accountType;
			}
		}
		DebugLog.debugLog("账号绑定列表:"+types);
		if(accountList == null){
			return true;
		}
		if(accountList.contains(3) || accountList.contains(4)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断账号绑定列表中是否含有类型1或2，列表为空(null)时返回true
	 */
	public boolean hasAccountOrGuestBinding(List<Integer> accountList) {
		String types = "";
		if (accountList != null) {
			for(Integer accountType:accountList){
				types+=accountType;
			}
		}
		DebugLog.debugLog("账号绑定列表:"+types);
		if(accountList == null){
			return true;
		}
		if(accountList.contains(1) || accountList.contains(2)){
			return true;
		}else{
			return false;
		}
	}
}
