/*
 * Drives email binding for an account. sendBindEmail and sendEmailCode ask the bind-email endpoint
 * to send a message, verifyEmailCode submits the received code, and checkPassword logs in before
 * opening the bind-email dialog. A shared singleton holds the Activity and two listeners read by
 * every callback, so setActivity, setBindListener and setVerifyListener must run before these
 * requests. The send methods report to the BindListener and verification reports to the
 * EmailVerifyListener. Network failures use the network_unavailable resource string. Each request
 * sends device, package and game ids, IntegrateConfig's app key as session_id, language and
 * advertising id.
 */
package mobi.zendanix.integrate.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import mobi.zendanix.integrate.EventListenter.BindListener;
import mobi.zendanix.integrate.EventListenter.EmailVerifyListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.HttpClient;
import mobi.zendanix.integrate.httputil.callback.HttpCallback;
import mobi.zendanix.integrate.httputil.bean.LoginResultBean;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.httputil.bean.RePasswordBean;
import mobi.zendanix.integrate.object.IntegrateConfig;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.JsonParser;
import mobi.zendanix.integrate.util.ResourceUtil;

import org.json.JSONObject;

public class EmailBinder {
	
	private static EmailBinder instance;
	private Activity activity;
	/**
	 * Callbacks read these fields when they fire, not when the request starts, so a later setter
	 * call redirects results of requests still in flight.
	 */
	private BindListener bindListener;
	private EmailVerifyListener verifyListener;
	
	public static EmailBinder getInstance(){
		if(instance==null){
			instance=new EmailBinder();
		}
		return instance;
	}
	
	public EmailBinder setActivity(Activity activity){
		this.activity=activity;
		return instance;
	}
	
	public EmailBinder setBindListener(BindListener listener){
		bindListener=listener;
		return instance;
	}
	
	public EmailBinder setVerifyListener(EmailVerifyListener listener){
		verifyListener=listener;
		return instance;
	}
	
	
	/**
	 * Asks the server to send a binding email to memberEmail.email. Code 0 with non-null data, or
	 * code 1085, both count as success and pass the server message and email to
	 * bindListener.success. Any other code goes to fail.
	 */
	public void sendBindEmail(final MemberEmail memberEmail) {
		final JSONObject json = new JSONObject();
		try {
			json.put("device_code", Constants.DEVICE_ID);
			json.put("package_id", Constants.ZENDANIX_PACKET_ID);
			json.put("game_id", Constants.ZENDANIX_GAME_ID);
			json.put("login_account",memberEmail.userName);
			json.put("email",memberEmail.email);
			json.put("session_id",IntegrateConfig.getInstance().getAppKey());
			json.put("platform",1);
			json.put("input_id",2);
			json.put("lang",Constants.LANGUAGE_TYPE);
			json.put("gps_adid",Constants.GOOGLE_ADVERTISING_ID);
		HttpClient.getInstance().post(activity, "https://passport.sdk-vendor.example/api/bind_email_send", json,new HttpCallback() {
			
            @Override
            public void onFinish(final String string) {
            	if (!TextUtils.isEmpty(string)) {
     				DebugLog.debugLog("upDataEmailAdd OkHttpUtil.post onResponse:" + string);
     		            JsonParser parser= new JsonParser();
		    			RePasswordBean bean = parser.parse(string, RePasswordBean.class);
		    			// A body that parses to null calls neither listener method, so the caller
		    			// receives no callback.
		    			if(bean!=null){
		    				if(bean.getCode()==0 && bean.getData()!=null){
		    					bindListener.success(bean.getMessage(),memberEmail.email);
		    				}else if(bean.getCode()==1085){
		    					bindListener.success(bean.getMessage(),memberEmail.email);
		    				}else{
		    					bindListener.fail(bean.getMessage());
		    				}
		    			}
            	 }else{
     				bindListener.fail(ResourceUtil.getStringByName(activity, "network_unavailable"));
         		}
            }
			
			@Override
			public void onError(String message) {
				DebugLog.debugLog("OkHttpUtil.post onFailure:" + message);
				bindListener.fail(ResourceUtil.getStringByName(activity, "network_unavailable"));
			}
		});
		} catch (Exception e) {
			// Anything thrown while building the body or starting the post reaches fail as the
			// exception's toString text.
			e.printStackTrace();
			bindListener.fail(e.toString());
		}
		
	}
	
/**
 * Posts the same fields to the same endpoint as sendBindEmail, but only code 0 with non-null data
 * is success. Code 1085 here goes to fail with the server message.
 */
public void sendEmailCode(final MemberEmail memberEmail) {
	final JSONObject json = new JSONObject();
		try {
			json.put("device_code", Constants.DEVICE_ID);
			json.put("package_id", Constants.ZENDANIX_PACKET_ID);
			json.put("game_id", Constants.ZENDANIX_GAME_ID);
			json.put("login_account",memberEmail.userName);
			json.put("session_id",IntegrateConfig.getInstance().getAppKey());
			json.put("email",memberEmail.email);
			json.put("platform",1);
			json.put("input_id",2);
			json.put("lang",Constants.LANGUAGE_TYPE);
			json.put("gps_adid",Constants.GOOGLE_ADVERTISING_ID);
		HttpClient.getInstance().post(activity, "https://passport.sdk-vendor.example/api/bind_email_send", json,new HttpCallback() {
			
            @Override
            public void onFinish(final String string) {
            	if (!TextUtils.isEmpty(string)) {
     				DebugLog.debugLog("upDataEmailAdd OkHttpUtil.post onResponse:" + string);
     		            JsonParser parser= new JsonParser();
		    			final RePasswordBean bean = parser.parse(string, RePasswordBean.class);
		    			if(bean!=null){
		    				if(bean.getCode()==0 && bean.getData()!=null){
		    					bindListener.success(bean.getMessage(),memberEmail.email);
		    				}else{
		    					bindListener.fail(bean.getMessage());
		    				}
		    			}
            	 }else{
     				bindListener.fail(ResourceUtil.getStringByName(activity, "network_unavailable"));
         		}
            }
			
			@Override
			public void onError(String message) {
				DebugLog.debugLog("OkHttpUtil.post onFailure:" + message);
				bindListener.fail(ResourceUtil.getStringByName(activity, "network_unavailable"));
			}
		});
			} catch (Exception e) {
				e.printStackTrace();
				bindListener.fail(e.toString());
			}
	}

	/*** 邮箱验证邮箱码 
	 * @param memberEmail 会员信息
	 * @param verifyCode 验证码
	 */
	public void verifyEmailCode(final MemberEmail memberEmail,String verifyCode) {
		
		// Submits verifyCode with the account fields to the verify endpoint. On code 0 with data,
		// it sets DefaultGameMethod.isEmailBind before calling verifyListener.success, so the flag
		// is already true inside that callback. A null parse result triggers no callback.
		JSONObject json = new JSONObject();
		try {
			json.put("device_code", Constants.DEVICE_ID);
			json.put("package_id", Constants.ZENDANIX_PACKET_ID);
			json.put("game_id", Constants.ZENDANIX_GAME_ID);
			json.put("login_account",memberEmail.userName);
			json.put("email",memberEmail.email);
			json.put("verify",verifyCode);
			json.put("platform",1);
			json.put("input_id",2);
			json.put("session_id",IntegrateConfig.getInstance().getAppKey());
			json.put("lang",Constants.LANGUAGE_TYPE);
			json.put("gps_adid",Constants.GOOGLE_ADVERTISING_ID);

			HttpClient.getInstance().post(activity, "https://passport.sdk-vendor.example/api/bind_email_verify", json,new HttpCallback() {
				
	            @Override
	            public void onFinish(final String string) {
	            	if (!TextUtils.isEmpty(string)) {
	     				DebugLog.debugLog("upDataEmailAdd OkHttpUtil.post onResponse:" + string);
	     		            JsonParser parser= new JsonParser();
			    			RePasswordBean bean = parser.parse(string, RePasswordBean.class);
			    			if(bean!=null){
			    				if(bean.getCode()==0 && bean.getData()!=null){
			    					DefaultGameMethod.getInstance().isEmailBind=true;
			    					verifyListener.success(bean.getMessage());
			    				}else{
			    					verifyListener.fail(bean.getMessage());
			    				}
			    			}
	            	 }else{
	            		 verifyListener.fail(ResourceUtil.getStringByName(activity, "network_unavailable"));
	         		}
	            }
				
				@Override
				public void onError(String message) {
					DebugLog.debugLog("OkHttpUtil.post onFailure:" + message);
					verifyListener.fail(ResourceUtil.getStringByName(activity, "network_unavailable"));
				}
			});
		
		} catch (Exception e) {
			e.printStackTrace();
			verifyListener.fail(e.toString());
		}
	}
	
	public void checkPassword(Member member) {
		// Logs in with the member's username and password. On success it stores the returned login
		// account and session key in IntegrateConfig as app id and app key, which AccountBinder
		// sends as login_account and session_id and this class sends as session_id. It then opens
		// the bind-email dialog for that account.
		DebugLog.debugLog("checkPassword()");
		DefaultGameMethod.getInstance().showProGress();
		
		JSONObject json = new JSONObject();
		try {
			json.put("device_code", Constants.DEVICE_ID);
			json.put("package_id", Constants.ZENDANIX_PACKET_ID);
			json.put("game_id", Constants.ZENDANIX_GAME_ID);
			json.put("login_account",member.userName);
			json.put("password",member.passWord);
			json.put("session_id",IntegrateConfig.getInstance().getAppKey());
			json.put("lang",Constants.LANGUAGE_TYPE);
			json.put("gps_adid",Constants.GOOGLE_ADVERTISING_ID);
			
			HttpClient.getInstance().post(activity, "https://passport.sdk-vendor.example/muser/login", json,new HttpCallback() {
	            
	            @Override
	            public void onFinish(final String string) {
	    			if (string != null) {
	    				
	    				DebugLog.debugLog("sdkvendorLogin HttpURLConnection.post onResponse:"+ string);
	    				 try {
	    					 JSONObject jsonObj = new JSONObject( string);
	    					 // code defaults to -1 when absent, so a body without a code field
	    					 // takes the error branch and shows the email_password_error toast.
	    					 int code = jsonObj.optInt("code", -1);
	    					 String message = jsonObj.optString("message","");
	    					 
	    					 String data = jsonObj.optString("data","");
	    					 if (code != 0 || data == null ) {
	    						 
	    						 DefaultGameMethod.getInstance().closeProGress();
	    							 activity.runOnUiThread(new Runnable() {
	    								
										@Override
										public void run() {
											Toast.makeText(activity, ResourceUtil.getStringByName(activity, "email_password_error"), Toast.LENGTH_SHORT).show();
											
										}
									});
	    							
	    							
	    							// The early return skips the typed parse, so IntegrateConfig
	    							// keeps its previous app id and key after a failed login.
	    							return;
	    					 }
	    					 DefaultGameMethod.getInstance().closeProGress();
	    					 JsonParser parser=new JsonParser();
			    			 // A second, typed parse builds LoginResultBean. Any exception from it
			    			 // or its getters lands in the catch below, which closes the progress
			    			 // indicator and prints the trace without a toast.
			    			 LoginResultBean loginBean = parser.parse(string, LoginResultBean.class);
			    			 
	    					 String account = loginBean.getData().getLOGIN_ACCOUNT();
	    					 String session = loginBean.getData().getSESSION_KEY();
	    					 
	    					 if(loginBean.getCode()==0){
	    							// The app id and key are updated before showBindEmailDialog
	    							// opens, so a request started from that dialog reads the new
	    							// session key.
	    							IntegrateConfig.getInstance().setAppId(account);
	    							IntegrateConfig.getInstance().setAppKey(session);
	    							DialogUtils.showBindEmailDialog(activity, account);
	    					 }
	    				 } catch (Exception e) {
	    					 DefaultGameMethod.getInstance().closeProGress();
	    					 e.printStackTrace();
	    					}
	    			} 
	    			
	            }
				
				@Override
				public void onError(String message) {
					DebugLog.debugLog("HttpURLConnection.post onFailure:" + message);
					DefaultGameMethod.getInstance().closeProGress();
					DefaultGameMethod.getInstance().showToast_base(ResourceUtil.getStringByName(activity, "network_unavailable"));
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.debugLog(e.toString());
		}
	}
}
