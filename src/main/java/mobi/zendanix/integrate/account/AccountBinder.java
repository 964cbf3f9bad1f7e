/*
 * Binds the current session's account to a username/password or a third-party login by posting
 * JSON to the account-binding endpoint, and classifies bind-type lists. Both bind methods show a
 * progress indicator and send device ids plus IntegrateConfig's app id and key. On a zero result
 * code they post to the UI thread to toast, set DefaultGameMethod.isBind and reopen the account
 * dialog. A nonzero code toasts the server message, and a transport error toasts a fixed failure
 * text.
 */
package mobi.zendanix.integrate.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.util.List;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.httputil.DomainHelper;
import mobi.zendanix.integrate.httputil.HttpClient;
import mobi.zendanix.integrate.httputil.callback.HttpCallback;
import mobi.zendanix.integrate.httputil.bean.BundleVerifyBean;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.object.Account;
import mobi.zendanix.integrate.object.IntegrateConfig;
import mobi.zendanix.integrate.util.AccountPrefs;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DeviceInfo;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.JsonParser;

import org.json.JSONObject;

public class AccountBinder {
	
	private static AccountBinder instance;
	/**
	 * Used only by saveMember for account storage and set through setActivity. It is separate from
	 * the activity arguments of the bind methods, so it must be set before a successful
	 * bindAccount reaches saveMember.
	 */
	private Activity activity;
		
	
	
	private AccountBinder(){
		
	}
	
	
	
	/**
	 * Creates the single instance on the first call and returns the same object afterwards, so the
	 * activity stored by setActivity is shared by every caller.
	 */
	public static AccountBinder getInstance(){
		if(instance==null){
			instance=new AccountBinder();
		}
		return instance;
	}
	
	public void setActivity(Activity activity){
		this.activity=activity;
	}
	

	/**
	 * Treats a null list as bound. Otherwise it joins the entries into one string only for the
	 * debug log (for example, [3, 7] logs "37"), and reports bound when any of 1, 3, 4, 7 or 8
	 * appears.
	 */
	public boolean isGuestBound(List<Integer> list) {
		if (list == null) {
			return true;
		}
		/**
		 * 绑定 状态测试
		 */
		String intToString = "";
		for (Integer i : list) {
			intToString += i;
		}
		DebugLog.debugLog("账号绑定列表:" + intToString);
		return list.contains(3) || list.contains(4) || list.contains(1) || list
				.contains(7) || list.contains(8);
	}

	/**
	 * Uses the same null and logging handling as isGuestBound, but only 3, 4, 7 or 8 count. A list
	 * holding just 1 returns false here, while isGuestBound returns true for it.
	 */
	public boolean isAccountBound(List<Integer> list) {
		if (list == null) {
			return true;
		}
		/**
		 * 绑定 状态测试
		 */
		String intToString = "";
		for (Integer i : list) {
			intToString += i;
		}
		DebugLog.debugLog("账号绑定列表:" + intToString);
		return list.contains(3) || list.contains(4) || list
				.contains(8) || list.contains(7);
	}

	/**
	 * Null still counts as bound. Otherwise it returns true only if 1 or 2 is present, so [3, 4]
	 * returns false here even though the other two checks return true.
	 */
	public boolean isThirdPartyUserBound(List<Integer> list) {
		if (list == null) {
			return true;
		}
		/**
		 * 绑定 状态测试
		 */
		String intToString = "";
		for (Integer i : list) {
			intToString += i;
		}
		DebugLog.debugLog("账号绑定列表:" + intToString);
		return list.contains(1) || list.contains(2);
	}
	
	
	/***
	 * 账号绑定
	 */
	public void bindAccount(final Activity activity, final Member member, DeviceInfo deviceInfo, final UserInfo userInfo) {
		// Binds member's username and password to the session whose login account and key
		// IntegrateConfig currently holds. The progress indicator shown here is closed in both
		// onFinish and onError.
		DefaultGameMethod.getInstance().showProGress();
		DefaultGameMethod.getInstance().debug("bundle sdkvendor beginning...");
			JSONObject json = new JSONObject();
			
			try {
				json.put("android_id", deviceInfo.getAndroidId());
				json.put("mac", deviceInfo.getMacAddress());
				// login_account and session_id are the app id and app key in IntegrateConfig;
				// EmailBinder.checkPassword sets these two values after a login.
				json.put("login_account", IntegrateConfig.getInstance().getAppId());
				json.put("session_id", IntegrateConfig.getInstance().getAppKey());
				json.put("game_id", Constants.ZENDANIX_GAME_ID);
				// This method always sends bind_type 1, while verifyBinding sends 2, 3 or 7
				// depending on bundleType.
				json.put("bind_type", 1);
				json.put("bind_account", member.userName);
				json.put("password", member.passWord);
				json.put("lang", Constants.LANGUAGE_TYPE);
				json.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);
				DebugLog.debugLog("https://passport.sdk-vendor.example/muser/account_binding");
				HttpClient.getInstance().post(activity, "https://passport.sdk-vendor.example/muser/account_binding", json,new HttpCallback() {
		            
		            @Override
		            public void onFinish(final String body) {
		            	DefaultGameMethod.getInstance().closeProGress();
		    			// A null body only closes the progress indicator. Unlike verifyBinding, an
		    			// empty but non-null body still goes to the parser.
		    			if (body != null) {
		    				DefaultGameMethod.getInstance().debug("bundle sdkvendor HttpUrlConnection.post onResponse:"+ body);
		    		    	   JsonParser parser=new JsonParser();
		    		    	   BundleVerifyBean bean = parser.parse(body, BundleVerifyBean.class);
		    		    	   if(bean!=null){
		    		    		   // Any code other than 0 shows the server message as a toast and
		    		    		   // leaves the stored accounts, flags and dialogs unchanged.
		    		    		   if(bean.getCode()!=0){
		    		   					DefaultGameMethod.getInstance().showToast_base(bean.getMessage());
		    		   				} else {
		    		   						// Toast, dialog and state work is posted to the UI
		    		   						// thread through the activity argument captured by the
		    		   						// callback.
		    		   						activity.runOnUiThread(new Runnable() {
		    								
		    		   							@Override
		    		   							public void run() {
		    		   								Toast tt = Toast.makeText(activity, "Account binding successded", Toast.LENGTH_LONG);
		    		   								tt.setGravity(Gravity.CENTER, 0, 0);
		    		   								tt.show();
		    		   								DefaultGameMethod.getInstance().isBind=true;
		    		   								Account account = new Account();
		    		   								account.setUserName(member.userName);
		    		   								account.setPassword(member.passWord);
		    		   								// The same credentials are stored as both the last
		    		   								// account and the last Mg account, then merged into
		    		   								// the saved list. A failure in saveMember is only
		    		   								// printed, so the dialog refresh below still runs.
		    		   								AccountPrefs.saveLastAccount(activity, member.userName, member.passWord);
		    		   								AccountPrefs.saveLastMgAccount(activity, member.userName, member.passWord);
		    		   		    					try {
		    		   									saveMember(account);
		    		   								} catch (Exception e) {
		    		   									e.printStackTrace();
		    		   								}
		    		   		    					// Keeps the bound username as visitorMgAccount only
		    		   		    					// while the current label is "visitor"; any other
		    		   		    					// label clears it. currentLabel must be non-null
		    		   		    					// because equals is called on it.
		    		   		    					if(DefaultGameMethod.getInstance().currentLabel.equals("visitor")){
		    		   		    						DefaultGameMethod.getInstance().visitorMgAccount=member.userName;
		    		   		    					}else{
		    		   		    						DefaultGameMethod.getInstance().visitorMgAccount=null;
		    		   		    					}
		    		   								// Closes the bind, account and other-channel
		    		   								// dialogs, reopens the account dialog with
		    		   								// LOGINTYPE.OTHER, and then calls resetFloat.
		    		   								DialogUtils.dismissAccountBindDialog(activity);
		    		   			    				DialogUtils.closeAccountDialog(activity);
		    		   			    				DialogUtils.dismissOtherChannelBundleDialog(activity);
		    		   			    				DialogUtils.openAccountDialog(activity, IntegrateConfig.getInstance().getAppId(), Constants.LOGINTYPE.OTHER);
		    		   			    				DefaultGameMethod.getInstance().resetFloat();
		    								
		    		   							}
		    		   						});
		    		   						
		    		   					}
		    		    	   }else{
		    						// A null parse result is logged and shown as a generic
		    						// network-error toast, with nothing stored.
		    						DefaultGameMethod.getInstance().debug("bundle bean is null");
		    						DefaultGameMethod.getInstance().showToast_base("网络出现了错误");
		    					}
		    			
		    			}
		    		
		            }
					
					@Override
					public void onError(String message) {
						DefaultGameMethod.getInstance().closeProGress();
						DefaultGameMethod.getInstance().smLog("OkHttpUtil.post onFailure:"+ message);
		            	DefaultGameMethod.getInstance().showToast_base("绑定失败");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
		
			}
		
	}
	
	/*** 快速验证绑定
	 * @param activity
	 * @param openId
	 * @param token
	 * @param bundleType
	 * @param deviceInfo
	 * @param userInfo
	 */
	public void verifyBinding(final Activity activity, final String openId,final String token,int bundleType, DeviceInfo deviceInfo, final UserInfo userInfo) {
		// Binds a third-party login, given by openId and token, to the current session. bundleType
		// selects bind_type: ZENDANIX_BOUND_FACEBOOK sends 2, ZENDANIX_BOUND_GOOGLE sends 3 and
		// ZENDANIX_BOUND_LINE sends 7. Any other value sends no bind_type key. userInfo is
		// accepted but not read.
		DefaultGameMethod.getInstance().showProGress();
		DefaultGameMethod.getInstance().debug("bundle verify beginning...");
			
			JSONObject json = new JSONObject();
			
			try {
				json.put("android_id", deviceInfo.getAndroidId());
				json.put("mac", deviceInfo.getMacAddress());
				json.put("lang", Constants.LANGUAGE_TYPE);
				json.put("login_account", IntegrateConfig.getInstance().getAppId());
				json.put("session_id", IntegrateConfig.getInstance().getAppKey());
				json.put("game_id", Constants.ZENDANIX_GAME_ID);
				if(bundleType == Constants.BoundType.ZENDANIX_BOUND_FACEBOOK){
					json.put("bind_type", 2);
				}else if(bundleType==Constants.BoundType.ZENDANIX_BOUND_GOOGLE){
					json.put("bind_type", 3);
				}else if(bundleType == Constants.BoundType.ZENDANIX_BOUND_LINE){
					json.put("bind_type", 7);
				}
				json.put("token", token);
				json.put("openid", openId);
				// lang is put a second time with the same value; JSONObject.put replaces the
				// earlier entry, so the body carries a single lang key.
				json.put("lang", Constants.LANGUAGE_TYPE);
				json.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);
				DebugLog.debugLog("https://passport.sdk-vendor.example/muser/account_binding");
				HttpClient.getInstance().post(activity, "https://passport.sdk-vendor.example/muser/account_binding", json,new HttpCallback() {
		            
		            @Override
		            public void onFinish(final String string) {
		            	DefaultGameMethod.getInstance().closeProGress();
		    			// A null or empty body only closes the progress indicator and shows no
		    			// toast.
		    			if (!TextUtils.isEmpty(string)) {
		    				DefaultGameMethod.getInstance().debug("bundleVerify OkHttpUtil.post onResponse:"+ string);
		    					JsonParser parser=new JsonParser();
			    		    	BundleVerifyBean bean = parser.parse(string, BundleVerifyBean.class);
		    					if(bean==null){
		    						DefaultGameMethod.getInstance().showToast_base("网络出现了错误");
		    					} else if(bean.getCode()!=0){
		    	   					DefaultGameMethod.getInstance().showToast_base(bean.getMessage());
		    					} else {
							         // On success this path only toasts, sets isBind and reopens
							         // the account dialog with LOGINTYPE.MG. Unlike bindAccount,
							         // it saves no credentials and does not touch visitorMgAccount
							         // or the float view.
							         activity.runOnUiThread(new Runnable() {
									
		    							@Override
		    							public void run() {
		    								Toast tt = Toast.makeText(activity, "Account binding successded", Toast.LENGTH_LONG);
		    								tt.setGravity(Gravity.CENTER, 0, 0);
		    								tt.show();
		    								DefaultGameMethod.getInstance().isBind=true;
		    								DialogUtils.dismissOtherChannelBundleDialog(activity);
		    								DialogUtils.closeAccountDialog(activity);
		    								DialogUtils.openAccountDialog(activity, IntegrateConfig.getInstance().getAppId(), Constants.LOGINTYPE.MG);
		    							}
		    						});
		    						
		    					}
		    				
		    			}
		    		
		            }
					
					@Override
					public void onError(String message) {
						DefaultGameMethod.getInstance().closeProGress();
						DefaultGameMethod.getInstance().smLog("bundleVerify OkHttpUtil.post onFailure:"+ message);
		            	// Transport failures here also record the backup-domain time through
		            	// DomainHelper, which bindAccount's error path does not do.
		            	DomainHelper.saveBackupDomainTime(activity);
		            	DefaultGameMethod.getInstance().showToast_base("绑定失败");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Merges account into the list loaded from AccountPrefs and saves the result under the key
	 * "menbers". An entry with the same username but a different password is dropped. An entry
	 * matching both fields is removed and account is appended, so a re-saved account moves to the
	 * end. Example: for saved [a/1, b/2], saving a/9 removes a/1 and then appends a/9, giving
	 * [b/2, a/9].
	 */
	public void saveMember(Account account) throws Exception {
		List<Account> accounts = AccountPrefs.loadAccounts(activity);
		boolean isMemberExist=false;
		
		for(int i=0;i<=accounts.size()-1;i++){
			if(accounts.get(i).getUserName().equals(account.getUserName()) && !accounts.get(i).getPassword().equals(account.getPassword())){
				accounts.remove(i);
			}else if(accounts.get(i).getUserName().equals(account.getUserName()) && accounts.get(i).getPassword().equals(account.getPassword())){
				accounts.remove(i);
				accounts.add(account);
				isMemberExist = true;
			}
		}
		if(!isMemberExist){
			accounts.add(account);
		}
		AccountPrefs.saveAccounts(activity, "menbers", accounts);
	}
	
}
