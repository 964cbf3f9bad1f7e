/*
 * Holds the SDK's shared values: endpoint addresses, numeric and string codes for account, login,
 * share, payment and currency types, and runtime settings such as game id, channel, device id and
 * third-party keys. The final fields are constants grouped by topic into nested classes. The
 * non-final static fields start empty or at a default, and any code can assign them at runtime.
 * Each nested class numbers its codes on its own. For example, Facebook is 4 in BoundType, 3 in
 * AccountType, "2" in UserType and 1 in OtherLoginType, so a code only has meaning next to the
 * class it came from.
 */
package mobi.zendanix.integrate.game;

public class Constants {

	/**
	 * Not final and defaults to 2, which equals LANDSCAPE below; the orientation codes are
	 * PORTRAIT 1, LANDSCAPE 2 and AUTO_SCREENT 4.
	 */
	public static int SCREENT_ORIENT = 2;

	public static int choose = 0;

	/**
	 * Empty until assigned at runtime, so readers must handle the empty string.
	 */
	public static String GOOGLE_ADVERTISING_ID = "";

	public static final String WANJINGYOU_TAG = "partner_sdk_tag";

	public static String INNER_VERSION_CODE = "";

	/**
	 * An inner class that is not static may still declare static final constant fields, so these
	 * codes are read as Constants.RegisterType.X with no instance of either class.
	 */
	public class RegisterType {
		public static final int ZENDANIX_REGISTER = 1;
		public static final int VISITOR_REGISTER = 2;
	}

	/**
	 * Binding codes start at 4, and their Facebook, Google and Line values (4, 5, 6) differ from
	 * the AccountType values for the same services (3, 4, 7).
	 */
	public class BoundType {
		public static final int ZENDANIX_BOUND_FACEBOOK = 4;
		public static final int ZENDANIX_BOUND_GOOGLE = 5;
		public static final int ZENDANIX_BOUND_LINE = 6;
	}

	/**
	 * Codes are not contiguous: 5 and 6 are unassigned here and Line and Twitter take 7 and 8, so
	 * compare against the named constants rather than ranges.
	 */
	public class AccountType {
		public static final int MG_ACCOUNT = 1;
		public static final int GUEST_ACCOUNT = 2;
		public static final int FACEBOOK_ACCOUNT = 3;
		public static final int GOOGLE_ACCOUNT = 4;
		public static final int LINE_ACCOUNT = 7;
		public static final int TWITTER_ACCOUNT = 8;
	}

	public class GooglePayConnectType {
		public static final int PAY_CONNECT = 1;
		public static final int OTHER_CONNECT = 2;
	}

	/**
	 * Endpoint address for each server call, with a comment after most of them giving its purpose
	 * in the project's own words.
	 */
	public class SdkUrl {
		public static final String GET_INIT_DATA = "https://api.gameportal.example/sdk/init"; //获取SDK初始化配置

		public static final String SIGNUP910 = "https://passport.gameportal.example/muser/register"; //账号注册

		public static final String LOGIN_VERIFY = "https://passport.gameportal.example/muser/other_login"; //第三方登录验证

		public static final String LOGIN910 = "https://passport.gameportal.example/muser/login"; //账号登录

		public static final String GET_BACK_PASSWORD = "https://passport.gameportal.example/api/email_reset_pwd_send"; //找回密码

		public static final String BUNDLE_VERIFY = "https://passport.gameportal.example/muser/account_binding"; //绑定第三方验证

		public static final String BUNDLE_EMAIL = "https://passport.gameportal.example/api/bind_email_send"; //绑定邮箱

		public static final String CHANGEPASSWORD = "https://passport.gameportal.example/muser/change_password"; //修改密码

		public static final String INIT_ACTIVATE = "https://passport.gameportal.example/muser/active"; //游戏激活

		public static final String GUESTSIGNUP = "https://passport.gameportal.example/muser/guest_register"; //游客登录

		/**
		 * Ends with an open lang= parameter, so callers append the language code straight onto the
		 * string; AGREEMENT_TW works the same way.
		 */
		public static final String PRIVACY = "https://passport.gameportal.example/service/privacy_v2?lang=";  //隐私条款

		public static final String AGREEMENT_TW = "https://passport.gameportal.example/service/agreement_v2?lang=";  //服务条款

		public static final String RESET_PASSWORD = "https://passport.gameportal.example/api/email_pwd_reset"; //更改密码

		public static final String LINE_LOGIN = "https://passport.gameportal.example/rh/verify"; //line登陆

		public static final String STATISTICS_INTERFACE = "https://boss.gameportal.example/api/logs/init";  //统计接口

		public static final String VISITOR_LOGIN = "https://passport.gameportal.example/muser/guest_register";  //游客注册

		public static final String MESSAGE_NOTICE = "https://api.gameportal.example/game_center/opt_msg";  //公告

		public static final String MESSAGE_PUSH = "https://api.gameportal.example/game_center/sys_msg"; //消息推送

		public static final String READ_NOTICE = "https://api.gameportal.example/game_center/read"; //通知已读

		/**
		 * Ends with an open login_account= fragment parameter, so the account is appended directly
		 * to this string.
		 */
		public static final String SERVICE_CRM = "https://crm.gameportal.example/im/wap.html#/dialogue?login_account="; //CRM联系方式

		public static final String VERIFICATION_CODE = "https://passport.gameportal.example/api/email_token_verify"; //token核验

		public static final String BUNDLE_EMAIL_VERIFY_CODE = "https://passport.gameportal.example/api/bind_email_verify"; //验证码邮箱绑定

		public static final String GET_FACEBOOK_SHARE = "https://api.gameportal.example/FbShare/shareInfo";

		public static final String GET_GOOGLE_PAY_ORDER_ID = "https://pay.gameportal.example/payment/google/get_order_id";

		public static final String GET_GOOGLE_GOODS_ID = "https://api.gameportal.example/sdk/product_ids";

		public static final String VERIFY_PURCHASE = "https://pay.gameportal.example/payment/google/notify"; //核验内购

		public static final String GET_FACEBOOK_COUNT = "https://api.gameportal.example/FbShare/share_statistic";

		public static final String GET_ALREAD_ORDER_ID = "https://pay.gameportal.example/api/last_order";

		public static final String UPLOAD_INSTALL_REFERRER = "https://passport.gameportal.example/log/install";

		public static final String VERIFY_PAYPAL_PURCHASE = "https://pay.gameportal.example/payment/paypal/notify";

		public static final String SYSTEN_GIFT =  "https://api.gameportal.example/gift/index.html"; //系统礼包
	}

	/**
	 * Success is 0 and both failure outcomes are negative, so a check such as status < 0 matches
	 * both failed (-1) and cancelled (-2).
	 */
	public class PayStatus {
		public static final int PAY_SUCCESS = 0;
		public static final int PAY_FAILD = -1;
		public static final int PAY_CANCEL = -2;
	}

	/**
	 * Fields are not final, so any code can reassign them; LOGIN_TYPE further down defaults to 1,
	 * the same value as MG here.
	 */
	public static class LOGINTYPE {
		public static int MG = 1;
		public static int OTHER = 2;
		public static int VISITOR = 3;
	}

	/**
	 * Two sets of codes share this class: FACEBOOK and LINE (1, 2) pick a platform, while the
	 * remaining fields (0 to 5) pick an action. The values overlap across the sets, for example
	 * FACEBOOK and FACEBOOK_INVITE are both 1, so a value is read against the field it is compared
	 * with.
	 */
	public static class SHARETYPE {
		public static int FACEBOOK = 1;
		public static int LINE = 2;
		public static int FACEBOOK_SHARE = 0;
		public static int FACEBOOK_LIKE = 2;
		public static int FACEBOOK_LIKECOUNT = 3;
		public static int LINE_SHARE = 4;
		public static int FACEBOOK_INVITE = 1;
		public static int FACEBOOK_NEW_SHARE = 5;
	}

	/**
	 * AUTO_LOGIN and LAST_LOGIN_TYPE are storage key names rather than values, and VERSION_CODE
	 * and SDK_VERSION_NAME hold the same string.
	 */
	public class SdkConfig {
		public static final String TAG = "GameSDK";

		public static final String STRING_DEVICE_ID = "device_id";

		public static final String ERR_MESSAGE = "exception found";

		/**
		 * 接入平台
		 */
		public static final int PLATFORM = 1;

		/**
		 * 版本标号
		 */
		public static final String VERSION_CODE = "1.9.2";

		/**
		 * 版本名称
		 */
		public static final String SDK_VERSION_NAME = "1.9.2";

		/**
		 * 登录方式
		 */
		public static final String LOGIN_CHANNEL_LABEL = "GooglePlay";

		/**
		 * saveName for save and read
		 */
		public static final String AUTO_LOGIN = "auto_login";

		public static final String LAST_LOGIN_TYPE = "last_login_type";

	}

	/**
	 * Codes are Strings, and their order differs from AccountType, for example guest is "1" here
	 * but 2 there, so the two sets cannot be swapped for each other.
	 */
	public class UserType {
		public static final String PLAY910 = "3"; //平台账号
		public static final String GUEST = "1";  //游客账号
		public static final String FACEBOOK = "2";  //facebook账号
		public static final String GOOGLE = "5"; //google账号
		public static final String LINE = "6"; //line账号
		public static final String BINDGUEST = "4";  //绑定游客
	}

	/**
	 * Page codes are Strings ("1" to "4") while action codes are ints (1 to 7), so DEFAULT_PAGE
	 * and GOOGLE_LOGIN never compare equal even though both hold 1.
	 */
	public static class TJTYPE {
		public static final String DEFAULT_PAGE = "1";
		public static final String MG_PAGE = "2";
		public static final String REGISTER_PAGE = "3";
		public static final String PAY_PAGE = "4";
		public static final int SIGN_IN_WITH_VISITORS = 5;
		public static final int REGISTER = 6;
		public static final int GOOGLE_LOGIN = 1;
		public static final int FACEBOOK_LOGIN = 2;
		public static final int MG_LOGIN = 3;
		public static final int CONFIRM_PAYMENT = 7;

	}

	/**
	 * Google is 3 here but 4 in AccountType, so these values only apply where other-login codes
	 * are expected.
	 */
	public class OtherLoginType {
		public static final int FACEBOOK_LOGIN = 1;//facebook
		public static final int GOOGLE_LOGIN = 3;//google

	}

	public static String PAYPAL_CLIENT_ID = "";

	/**
	 * Currency codes 1 to 3; the payment channel codes below also start at 1, so the two sets must
	 * be kept apart.
	 */
	public static final int USD = 1;
	public static final int TWD = 2;
	public static final int HKD = 3;

	public static final int GOOGLE_PAY = 1;
	public static final int PAYPAL = 2;
	public static final int MYCARD = 3;
	public static final int RAZER = 4;
	public static final int UBER = 5;
	public static final int VN = 6;
	public static final int RAZERCARD = 7;
	public static int LOGIN_TYPE = 1;
	/**
	 * Both ids stay 0 until runtime code assigns them.
	 */
	public static int ZENDANIX_GAME_ID = 0;
	public static int ZENDANIX_PACKET_ID = 0;
	public static String GAME_VERSION_NAME = "";
	public static String CHANNEL_ID = "";
	public static String LANGUAGE_TYPE = "";
	/**
	 * The only String setting here with a non-empty default ("1").
	 */
	public static String COMPANY_ID = "1";
	public static String DEVICE_ID = "";
	/**
	 * GameApplication.onCreate reads this; while it stays empty, the whole Adjust setup there is
	 * skipped.
	 */
	public static String ADJUST_APPTOKEN = "";

	/**
	 * 竖屏
	 */
	public static final int PORTRAIT = 1;

	/**
	 * 横屏
	 */
	public static final int LANDSCAPE = 2;
	/**
	 * 自动
	 */
	public static final int AUTO_SCREENT = 4;

	/**
	 * Keys for a help service, empty until assigned at runtime.
	 */
	public static class AIHELPER {
		public static String APP_ID = "";
		public static String APP_KEY = "";
		public static String DOMAIN = "";
	}

	public static class ADVERT {
		public static String APP_ID = "";
		public static String APP_KEY = "";
		public static String ADVERT_ID = "";
		public static String ADVERT_ADVERT_ID_BANNER = "";
		public static String ADVERT_ADVERT_ID_MEDIA = "";
		public static String ADVERT_ADVERT_ID_CHAPING = "";
	}

	/**
	 * Colours in "#RRGGBB" form, which android.graphics.Color.parseColor accepts.
	 */
	public static class COLOR {
		public static String BLUE = "#1E90FF";
		public static String BLACK = "#000000";

	}
}
