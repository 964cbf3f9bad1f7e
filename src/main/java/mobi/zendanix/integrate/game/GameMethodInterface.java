package mobi.zendanix.integrate.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The host activity forwards each Android lifecycle callback and onActivityResult to the matching
 * method here.
 */
public abstract interface GameMethodInterface {

    public abstract void appInit();

    public abstract void facebookLike(Context context);

    public abstract void getFacebookLikeCount();

    public abstract void facebookShare();

    public abstract void facebookShare(RoleShareInfo roleShareInfo);

    public abstract void login(Activity activity);

    public abstract void exit(Activity activity);
    public abstract String getChannelLabel();

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void showFloatButton(Activity activity, boolean isShow);

    public abstract void lineShare(RoleShareInfo roleShareInfo);

    public abstract void facebookInvite();

    /**
     * Called from GameApplication.onCreate before the Adjust token is read, so any constants it
     * sets are seen there.
     */
    public abstract void applicationInit(Context paramContext);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onCreate(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent paramIntent);

    /**
     * Must be forwarded from the host activity's own onActivityResult with the same request code,
     * result code and Intent.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void logout(Activity activity);

    public abstract void saveRoleInfo(Activity activity, RoleInfo roleInfo);
    public abstract void completeNovicegGuidelines(String noviceGuide1, String noviceGuide2, String noviceGuide3);
    public abstract void createRole(String roleId, String serverId);

    public abstract void onFacebookActivityResult(int requestCode, int resultCode, Intent data);

    public abstract  void getGoods();

    public abstract  void  requestLogin(String account,String password,String loginType,String code);

    public abstract  void  requestRegister(String account,String password,String confirmpassword,String code);

    /**
     * The amount is passed as a String together with its currency code. No numeric type is
     * enforced here.
     */
    public abstract  void  requestRecharge(String money,String  currencyCode,String productId,String productName,String roleId);

    public abstract  void  guestBindFacebook(String account,String password,String loginType);

    public abstract  String  getVersion();

    public abstract  String  getZendanixVersion();

    public abstract  void consumeGameMoney(String productGroup, String useTheQuantity,String materialNmae,String zendanixUseTheQuantity);

    public abstract  void getGameMoney(String productGroup, String getQuantity,String getProductName,String zendanixQuantity);

    public abstract  void brivetorResult(int requestCode,Intent data);
}
