/*
 * Declares what a game calls on the integration layer: setup, login and logout, payment, share and
 * social actions, role and in-game currency events, and the forwarding of Activity lifecycle and
 * result callbacks. The lifecycle methods share the names of the Activity callbacks and take the
 * Activity as an argument, so a host Activity forwards each callback along with itself. Most event
 * data travels as plain Strings.
 */
package mobi.zendanix.integrate.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public abstract interface GameMethodInterface {

    /**
     * One of two setup entry points; applicationInit below takes a Context, and GameApplication
     * calls it from Application.onCreate.
     */
    public abstract void appInit();

    public abstract void facebookLike(Context context);

    public abstract void getFacebookLikeCount();

    public abstract void facebookShare();

    /**
     * This overload takes the role's name, id, rank and invite code, which the no-argument form
     * does not.
     */
    public abstract void facebookShare(RoleShareInfo roleShareInfo);

    public abstract void login(Activity activity);

    public abstract void exit(Activity activity);
    public abstract String getChannelLabel();

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void showFloatButton(Activity activity, boolean isShow);

    public abstract void lineShare(RoleShareInfo roleShareInfo);

    public abstract void facebookInvite();

    public abstract void applicationInit(Context context);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onCreate(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    /**
     * Full result forwarding; onFacebookActivityResult and brivetorResult further down receive
     * narrower argument lists without the Activity.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void logout(Activity activity);

    public abstract void saveRoleInfo(Activity activity, RoleInfo roleInfo);
    /**
     * Level is passed as a String, as in the other role events.
     */
    public abstract void completeNovicegGuidelines(String roleName, String serverId, String level);
    public abstract void createRole(String roleName, String serverId);

    public abstract void onFacebookActivityResult(int requestCode, int resultCode, Intent data);

    public abstract  void getGoods();

    /**
     * The time, account, status and regType arguments are all Strings; requestRegister uses the
     * same signature.
     */
    public abstract  void  requestLogin(String time,String account,String status,String regType);

    public abstract  void  requestRegister(String time,String account,String status,String regType);

    /**
     * payMoneyType is the currency code (for example "USD") and payInfo describes what was paid.
     * Every value is passed as a String; no numeric type is enforced here.
     */
    public abstract  void  requestRecharge(String roleName,String  serverId,String level,String payMoneyType,String payInfo);

    /**
     * Same arguments as requestLogin without regType.
     */
    public abstract  void  guestBindFacebook(String time,String account,String status);

    public abstract  String  getVersion();

    public abstract  String  getZendanixVersion();

    /**
     * coinCount is a String like the other arguments, so these two currency methods do not enforce
     * a numeric type.
     */
    public abstract  void consumeGameMoney(String roleName, String serverId,String coinCount,String level);

    public abstract  void getGameMoney(String roleName, String serverId,String coinCount,String level);

    public abstract  void brivetorResult(int requestCode,Intent data);
}
