/*
 * Drives Facebook login, link sharing and game requests for a host activity through one
 * CallbackManager created in the constructor. Every dialog and login callback is registered on
 * that manager, so results arrive only after the host forwards its activity results through
 * onActivityResult. Login results go to the supplied FacebookListener. Share and invite outcomes
 * go to static listeners on DefaultGameMethod, together with a numeric code passed to
 * getFacebookShareCount. The static helpers check the current access token for validity and
 * granted permissions, and loginWithPermission uses them to skip a login when the permission is
 * already held.
 */
package mobi.zendanix.integrate.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.RoleShareInfo;
import mobi.zendanix.integrate.httputil.bean.FacebookShareBean;
import mobi.zendanix.integrate.util.AccountPrefs;
import mobi.zendanix.integrate.util.DebugLog;

public class FacebookManager {

    private CallbackManager callbackManager;
    private AccessTokenTracker tokenTracker;
    private Activity activity;
    private FacebookListener listener;
    private ShareLinkContent shareContent;

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public FacebookManager(Activity activity, FacebookListener listener) {
        this.activity = activity;
        this.listener = listener;

        initCallbacks();
    }

    //带角色信息的fb分享
    ShareDialog shareDialog;
    /**
     * Registers a fresh callback on a new dialog on each call. It then fills the description's
     * #rolename#, #roleid#, #rolerank# and #invitecode# placeholders from roleShareInfo and shares
     * the URL with that text as the hashtag. Example: the description "#rolename# joined" with
     * role name "Ace" becomes "Ace joined". Outcomes are reported with code 1 for success, 2 for
     * error and 3 for cancel.
     */
    public void shareLinkWithRoleInfo(FacebookShareBean bean, Activity activity, RoleShareInfo roleShareInfo) {
        DebugLog.debugLog("facebook分享 1");
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleShareResult(result);
            }

            private void handleShareResult(Sharer.Result result) {
                //上传分享成功
                DefaultGameMethod.getFacebookShareCount(1);
                DefaultGameMethod.gameSDKFacebookShareListener.onShareSuccess();
            }

            @Override
            public void onCancel() {
                //上传分享取消
                DefaultGameMethod.getFacebookShareCount(3);
                DefaultGameMethod.gameSDKFacebookShareListener.onShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                //上传分享失败
                DefaultGameMethod.getFacebookShareCount(2);
                DefaultGameMethod.gameSDKFacebookShareListener.onShareFailed(-1, error.getMessage());
            }
        });

        // When the device cannot show a link share dialog, nothing is shown and none of the
        // callbacks run, so the game listeners hear nothing.
        if (ShareDialog.canShow(ShareLinkContent.class)) {

            String hashtag = bean.getData().getDESCRIP();
            // A null role leaves the callback registered but returns without showing anything.
            if (null == roleShareInfo) {
                DebugLog.debugLog("roleShareInfo is null");
                return;
            }

            if (hashtag.contains("#rolename#")) {
                hashtag = hashtag.replace("#rolename#", roleShareInfo.getRoleName());
            }
            if (hashtag.contains("#roleid#")) {
                hashtag = hashtag.replace("#roleid#", roleShareInfo.getRoleId());
            }
            if (hashtag.contains("#rolerank#")) {
                hashtag = hashtag.replace("#rolerank#", roleShareInfo.getRoleRank());
            }
            if (hashtag.contains("#invitecode#")) {
                hashtag = hashtag.replace("#invitecode#", roleShareInfo.getInviteCode());
            }
            DebugLog.debugLog(hashtag);
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            // The whole filled description, not a single tag, is passed as the hashtag.
            builder.setContentUrl(Uri.parse(bean.getData().getSHARE_URL())).setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build());
            shareDialog.show(builder.build());
        }
    }

    //facebook分享
    public void shareLink(FacebookShareBean bean, Activity activity) {
        // Works like the role-aware share but posts the description unchanged, with the same
        // result codes.
        DebugLog.debugLog("facebook分享 2");
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleShareResult(result);
            }

            private void handleShareResult(Sharer.Result result) {
                //上传分享成功
                DefaultGameMethod.getFacebookShareCount(1);
                DefaultGameMethod.gameSDKFacebookShareListener.onShareSuccess();
            }

            @Override
            public void onCancel() {
                //上传分享取消
                DefaultGameMethod.getFacebookShareCount(3);
                DefaultGameMethod.gameSDKFacebookShareListener.onShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                //上传分享失败
                DefaultGameMethod.getFacebookShareCount(2);
                DefaultGameMethod.gameSDKFacebookShareListener.onShareFailed(-1, error.getMessage());
            }
        });

        if (ShareDialog.canShow(ShareLinkContent.class)) {

            String hashtag = bean.getData().getDESCRIP();

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(bean.getData().getSHARE_URL()))
                    .setShareHashtag(new ShareHashtag.Builder()
                            .setHashtag(hashtag)
                            .build())
                    .build();

            shareDialog.show(content);
        }
    }


    GameRequestDialog gameRequestDialog;
    /**
     * Sends a game request with the description as the message and the title as the title. On
     * success it reports code 4 and merges the recipient ids into the stored account list through
     * AccountPrefs, passing the returned count to the invite listener; a ParseException there
     * leaves the count at 0. Cancel and error go to the invite listener without a code.
     */
    public void requestGame(FacebookShareBean bean, Activity activity) {
        DebugLog.debugLog("游戏请求gameRequet()执行");
        gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                handleRequestResult(result);
            }

            private void handleRequestResult(GameRequestDialog.Result result) {
                DebugLog.debugLog("游戏请求gameRequet()成功");
                result.getRequestId();
                DefaultGameMethod.getFacebookShareCount(4);

                int inviteCount = 0;
                try {
                    // Uses the activity passed to requestGame, not the field, to reach the base
                    // context.
                    inviteCount = AccountPrefs.mergeListAccounts(activity.getBaseContext(), result.getRequestRecipients());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DefaultGameMethod.gameSDKFacebookInviteListener.onInviteSuccess(inviteCount);
            }

            public void onCancel() {
                //友好邀请取消
                //游戏邀请取消
                DebugLog.debugLog("游戏请求gameRequet()取消");
                DefaultGameMethod.gameSDKFacebookInviteListener.onInviteCancel();
            }

            public void onError(FacebookException error) {
                //友好邀请失败
                //游戏邀请失败
                DebugLog.debugLog("游戏请求gameRequet()失败");
                DefaultGameMethod.gameSDKFacebookInviteListener.onInviteFailed(-1, error.getMessage());
            }
        });

        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(bean.getData().getDESCRIP())
                .setTitle(bean.getData().getTITLE())
                .build();

        gameRequestDialog.show(content);
    }



    /**
     * Called once from the constructor, before any dialog can register on callbackManager. The
     * login callback is registered on the process-wide LoginManager, so the results of both
     * login() and loginWithPermission arrive here.
     */
    private void initCallbacks() {
        callbackManager = CallbackManager.Factory.create();
        // 注册回调
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.w("zendanix_debug", "onLoginSuccess");
                handleLoginResult(loginResult);
            }

            private void handleLoginResult(LoginResult loginResult) {
                // The listener always receives null as its first argument and the token that is
                // current after login.
                listener.onLoginStateChanged(null, AccessToken.getCurrentAccessToken());
            }

            @Override
            public void onCancel() {
                Log.w("zendanix_debug", "on Login Cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("zendanix_debug", exception.toString());

                // On an authorization error while a token is still current, the session is logged
                // out and a fresh email login is started; other errors, or no current token, are
                // only logged.
                if( exception instanceof FacebookAuthorizationException ) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        login();
                        Log.e("zendanix_debug", "logout and re-login");
                    }
                }
            }
        });

        // 监听登录状态变化
        tokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {

                Log.w("zendanix_debug", "onCurrentAccessTokenChanged");
                // The tracker only logs the user ids of the old and new tokens and does not notify
                // the listener.
                if(oldAccessToken != null) {
                    Log.w("zendanix_debug", "oldAccessToken getUserId:"+oldAccessToken.getUserId());
                }
                if(currentAccessToken != null) {
                    Log.w("zendanix_debug", "currentAccessToken getUserId:"+currentAccessToken.getUserId());
                }
            }
        };
    }

    /**
     * Must be forwarded from the host activity's onActivityResult; without it no login, share or
     * game request callback registered on callbackManager ever fires.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void login() {
        // Asks only for the email read permission.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
    }

    public void startAccessTokenTracking() {
        tokenTracker.startTracking();
    }

    public void stopAccessTokenTracking() {
        tokenTracker.stopTracking();
    }



    /**
     * Sets up a LoginButton to request user_friends and routes its success to the listener the
     * same way as the LoginManager callback. Errors here are only logged, with no retry.
     */
    public void bindLoginButton(LoginButton loginButton) {

        loginButton.setReadPermissions(FacebookPermission.USER_FRIENDS.toString());
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.w("zendanix_debug", "onLoginButtonSuccess");
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
                Log.w("DEBUG", "on Login Cancel");
            }

            @Override
            public void onError(FacebookException exception) {

                Log.e("zendanix_debug", exception.toString());
            }

            private void handleLoginResult(LoginResult loginResult) {
                listener.onLoginStateChanged(null, AccessToken.getCurrentAccessToken());
            }
        });
    }

    // 登录或直接同意权限
    public void loginWithPermission(FacebookPermission permission) {

        // Does nothing when a valid current token already grants the permission. Otherwise it
        // starts a login that asks for that single permission, as a read or publish request
        // according to the enum flag.
        if (!hasPermission(permission)) {
            // request the missing permission
            Collection<String> list = new ArrayList<>(1);
            list.add(permission.toString());
            if (permission.isReadPermission()) {
                LoginManager.getInstance().logInWithReadPermissions(activity, list);
            } else {
                LoginManager.getInstance().logInWithPublishPermissions(activity, list);
            }
        }
    }

    public static boolean isLoggedIn() {
        return isTokenValid(AccessToken.getCurrentAccessToken());
    }

    public static boolean hasPermission(FacebookPermission permission) {
        return tokenHasPermission(AccessToken.getCurrentAccessToken(), permission);
    }

    /**
     * A token counts as valid when present and not expired, so a null token gives false rather
     * than an exception.
     */
    public static boolean isTokenValid(AccessToken accessToken) {
        return accessToken != null && !accessToken.isExpired();
    }

    public static boolean tokenHasPermission(AccessToken accessToken,
                                             FacebookPermission permission) {
        // Permission strings are compared with the enum's toString value, and an invalid or
        // expired token reports no permissions.
        if (!isTokenValid(accessToken)) return false;
        Set<String> permissions = accessToken.getPermissions();
        return permissions.contains(permission.toString());
    }
}
