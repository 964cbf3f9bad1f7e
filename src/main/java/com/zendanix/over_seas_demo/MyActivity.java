/*
 * Demonstrates a game SDK reached through the GameMethod singleton. onCreate sets the orientation,
 * debug mode, game name and one listener per SDK feature, then starts the SDK and shows its
 * version. Taps handled in onClick and the helpers below it start SDK requests such as login,
 * payment, goods lookup, sharing, ads and event logs, and results come back through the matching
 * listener, which reports them with showToast. Every lifecycle callback is passed on to the SDK
 * after the superclass call. Login and payment share the static loginAccount: a successful login
 * stores it and uses it for role info, and pay sends it as the user ID.
 */
package com.zendanix.over_seas_demo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.idle.chaos.R;

import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameSDKAdertisementListener;
import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKFBGetLikeCountListener;
import mobi.zendanix.integrate.game.GameSDKFacebookInviteListener;
import mobi.zendanix.integrate.game.GameSDKFacebookShareListener;
import mobi.zendanix.integrate.game.GameSDKGoodsListener;
import mobi.zendanix.integrate.game.GameSDKInitListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.GameSDKLogoutListener;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.GoodsInfo;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.RoleShareInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;

public class MyActivity extends Activity {
    /**
     * This field is static, so it lives on across activity instances in the same process. It stays
     * empty until a login succeeds, and pay sends whatever it holds at that moment as the user ID.
     */
    public static String loginAccount = "";
    // 监听器初始化
    private GameSDKInitListener gameSDKInitListener = new GameSDKInitListener() {
        @Override
        public void onInitSuccess() {
            showToast("demo初始化成功");
        }

        @Override
        public void onInitFailed(int code, String msg) {
            // Init failures show only the SDK message and ignore the numeric code; the failure
            // listeners for login, logout, share and invite do the same.
            showToast(msg);
        }
    };

    // 监听器登陆
    private GameSDKLoginListener gameSDKLoginListener = new GameSDKLoginListener() {
        @Override
        public void onLoginFailed(int code, String msg) {
            showToast(msg);
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            // This must be assigned before saveRoleInfo runs, because the role ID is read from
            // this field.
            loginAccount = userInfo.getLoginAccount();
            saveRoleInfo();
            showToast("demo登录成功 loginAccount = " + loginAccount + "," +
                    "包号：" + userInfo.getPackageId());
        }


        @Override
        public void onLoginCancel() {
            // 登录取消
            showToast("demo登录取消");

        }
    };

    // 登出监听器
    private GameSDKLogoutListener gameSDKLogoutListener = new GameSDKLogoutListener() {
        @Override
        public void onLogoutSuccess() {
            showToast("demo登出成功");
            // A successful logout starts the login flow again right away, from this activity.
            GameMethod.getInstance().login(MyActivity.this);
        }

        @Override
        public void onLogoutFailed(int code, String msg) {
            showToast(msg);
        }
    };

    int mm = 100;

    // 激励视频监听器
    private GameSDKAdertisementListener gameSDKAdertisementListener = new GameSDKAdertisementListener() {
        // 失败
        @Override
        public void onRewardFailed(String msg) {
            showToast(msg);
        }

        // 成功
        @Override
        public void onRewardSuccess() {
            // The reward is only announced by a toast; no game state changes here.
            showToast("发放奖励");
        }
    };

    // 请求计费点监听器
    private GameSDKGoodsListener gameSDKGoodsListener = new GameSDKGoodsListener() {
        @Override
        public void onGoodsSuccess(List<GoodsInfo> goodsList) {
            Log.d("zendanix_debug", "数量" + goodsList.size());
            // Builds one string with a price and product-id pair for each item, in list order. For
            // two items priced 0.99 and 1.99 with ids a and b, the string holds both pairs one
            // after the other. An empty list gives an empty toast.
            String toastString = "";
            for (GoodsInfo info : goodsList) {
                toastString = toastString + " 价格:" + info.getPrice() + " 计费点:"
                        + info.getProductId();
            }
            Log.d("zendanix_debug", toastString);
            showToast(toastString);
        }

        @Override
        public void onGoodsFailed(String msg) {
            showToast(msg);
        }
    };

    // 支付监听器
    private GameSDKPaymentListener gameSDKPaymentListener = new GameSDKPaymentListener() {
        @Override
        public void onPaySuccess() {
            showToast("demo支付成功");

        }

        @Override
        public void onPayFailed(int code, String msg) {
            // The failure text is shown with a demo prefix, and the code is dropped.
            showToast("demo" + msg);
        }

        @Override
        public void onPayCancel() {
            showToast("demo支付取消");
        }
    };

    /**
     * facebook 分享监听器
     */
    private GameSDKFacebookShareListener gameSDKFacebookShareListener = new GameSDKFacebookShareListener() {
        @Override
        public void onShareSuccess() {
            showToast("demo分享成功");
        }

        @Override
        public void onShareFailed(int code, String msg) {
            showToast(msg);
        }

        @Override
        public void onShareCancel() {
            showToast("demo取消分享");
        }
    };

    /**
     * facebook 邀请监听器
     */
    private GameSDKFacebookInviteListener gameSDKFacebookInviteListener = new GameSDKFacebookInviteListener() {
        @Override
        public void onInviteSuccess(int number) {
            // Shows the count of valid invites for this request exactly as the SDK reports it.
            showToast("demo邀请成功: 本次邀请有效次数：" + number);
        }

        @Override
        public void onInviteFailed(int code, String msg) {
            showToast(msg);
        }

        @Override
        public void onInviteCancel() {
            showToast("demo邀请取消");
        }
    };

    /**
     * facebook 获取点赞数监听器
     */
    private GameSDKFBGetLikeCountListener gameSDKFBGetLikeCountListener = new GameSDKFBGetLikeCountListener() {
        @Override
        public void getCount(int count) {
            showToast("demo facebook点赞数：" + count);
        }
    };

    /**
     * 退出对话框监听器
     */
    private GameSDKExitListener gameSDKExitListener = new GameSDKExitListener() {
        @Override
        public void onExit(int code, String msg) {
            showToast(msg);
            // Finishing the activity leads to onDestroy, which shuts down the SDK and then ends
            // the process.
            MyActivity.this.finish();
        }

        @Override
        public void onCancel(int code, String msg) {
            showToast(msg);
        }
    };
    boolean isShow = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that the findViewById call at the end of this method can
        // find tv_sdk.
        setContentView(R.layout.demo_zendanix_simple_main);

        try {
            Log.d("KeyHash:", "开始");
            // Computes a SHA-1 digest of each signing certificate and logs it Base64-encoded. Any
            // failure, such as a missing package or algorithm, is only logged and does not stop
            // startup.
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),  PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest is created for each signature, so each logged hash covers exactly
                // one certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            Log.d("KeyHash:", "错误");
        }

        //游戏横竖屏方向
        int screentOrient = Configuration.ORIENTATION_PORTRAIT;
        // Only an exact landscape value selects landscape. Every other value, including undefined,
        // falls back to the portrait default.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screentOrient = Configuration.ORIENTATION_LANDSCAPE;
        }

        // Hides both the navigation bar and the status bar for full-screen play.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);


        // The static settings and all listeners are applied before GameMethod's onCreate, the call
        // marked as initialisation. That way its init outcome and later callbacks already have a
        // listener to report to.
        GameMethod.setScreentOrient(screentOrient);
        //调试模式
        GameMethod.setDebug(true);
        //设置游戏名称
        GameMethod.getInstance().setGameName("国战天下");
        //设置登录、支付、退出等监听器
        GameMethod.getInstance().setGameSDKInitListener(gameSDKInitListener);
        GameMethod.getInstance().setGameSDKLoginListener(gameSDKLoginListener);
        GameMethod.getInstance().setGameSDKLogoutListener(gameSDKLogoutListener);
        GameMethod.getInstance().setGameSDKPaymentListener(gameSDKPaymentListener);
        GameMethod.getInstance().setGameSDKExitListener(gameSDKExitListener);
        GameMethod.getInstance().setGameSDKGoodsListener(gameSDKGoodsListener);
        // 设置FB回调监听器
        GameMethod.getInstance().setGameSDKFacebookShareListener(gameSDKFacebookShareListener);
        GameMethod.getInstance().setGameSDKFacebookInviteListener(gameSDKFacebookInviteListener);
        GameMethod.getInstance().setGameSDKFacebookLikeCountListener(gameSDKFBGetLikeCountListener);
        // 设置激励视频监听器
        GameMethod.getInstance().setGameSDKAdertisementListener(gameSDKAdertisementListener);


        //初始化方法
        GameMethod.getInstance().onCreate(MyActivity.this);


        //获取当前SDK版本号
        String version = GameMethod.getInstance().getZendanixVersion();
        // The view may be missing from the layout, so the version text is set only when it is
        // found.
        TextView textView = findViewById(R.id.tv_sdk);
        if (textView != null)
            textView.setText("海外SDK版本：" + version);

    }

    /**
     * Each lifecycle override calls the superclass first, then passes the same event to the SDK
     * together with this activity.
     */
    @Override
    public void onStop() {
        super.onStop();
        GameMethod.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GameMethod.getInstance().onDestroy(this);
        // Ends the whole process once the SDK has been told of the destroy. The SDK call must come
        // first, because nothing runs after exit.
        System.exit(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        GameMethod.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        GameMethod.getInstance().onPause(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GameMethod.getInstance().onRestart(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        GameMethod.getInstance().onStart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to DefaultGameMethod's singleton rather than GameMethod, with the
        // request code, result code and data passed on unchanged.
        DefaultGameMethod.getInstance().onActivityResult(
                MyActivity.this, requestCode, resultCode, data);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameMethod.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameMethod.getInstance().onNewIntent(this, intent);
    }

    public void onClick(View v) {
        // Dispatches on the tapped view's id. Ids not listed reach default and do nothing.
        switch (v.getId()) {
            // 登录
            case R.id.login:
                GameMethod.getInstance().login(MyActivity.this);
                break;

            // 登出
            case R.id.logout:
                GameMethod.getInstance().logout(this);
                break;

            // 支付1
            case R.id.pay1:
                //此处支付参数为模拟参数
                pay("smtest3", 2.99f, 1);
                break;

            // 支付2
            case R.id.pay2:
                // The pay buttons differ only in product id, amount and currency code. For
                // example, pay3 sends product smtest5, amount 60 and currency code 2, and each
                // call gets a new random order id.
                pay("smtest5", 1.99f, 1);
                break;

            // 支付3
            case R.id.pay3:
                pay("smtest5", 60f, 2);
                break;

            // 支付4
            case R.id.pay4:
                pay("smtest5", 15f, 3);
                break;

            // 获得计费点
            case R.id.get_goods:
                // 游戏方调用SDK请求获取当前计费点的列表
                GameMethod.getInstance().getGoods();
                break;

            case R.id.exit:
                // 游戏方调用退出框
                GameMethod.getInstance().exit(this);
                break;

            case R.id.facebook_share:
                share();
                break;

            case R.id.facebook_new_share:
                // A new share object is built on each tap with fixed sample values and passed to
                // the SDK. The plain share button, by contrast, passes no share info.
                RoleShareInfo info = new RoleShareInfo("示例角色", "10086", "36", "910");
                GameMethod.getInstance().facebookShare(info);
                break;


            case R.id.facebook_invite:
                facebookInvite();
                break;

            case R.id.like_view:
                facebookLike();
                break;

            case R.id.like_view_count:
                getFacebookLikeCount();
                break;

            case R.id.line_share:
                RoleShareInfo shareInfo = new RoleShareInfo("示例角色", "10086", "36", "910");
                GameMethod.getInstance().lineShare(shareInfo);
                break;
            case R.id.advert_admob:
                // 显示广告
                GameMethod.getInstance().showAdvertisement();
                break;

            case R.id.advert_id:
                // Shows whatever client ID the SDK returns. The activity context is used directly
                // because click handlers already run on the UI thread.
                Toast.makeText(this, GameMethod.getInstance().getGoogleClientId(), Toast.LENGTH_SHORT).show();
                break;
            case R.id.adver_send:
                // The toast appears before the event is sent, so it confirms the tap rather than
                // delivery.
                Toast.makeText(this, "已发送：ADJUST_EVENT_TOKEN", Toast.LENGTH_SHORT).show();
                GameMethod.getInstance().sendAdjustData("ADJUST_EVENT_TOKEN");
                break;

            case R.id.sdk_log_1:
                // Each log button sends one event with fixed sample arguments and shows a toast
                // right after the call, without waiting for any result.
                GameMethod.getInstance().createRole("胆大石", "120");
                Toast.makeText(this, "demo发送创建角色日志", Toast.LENGTH_SHORT).show();
                break;
            case R.id.sdk_log_2:
                GameMethod.getInstance().requestRecharge("胆大石", "120", "10", "USD", "1200");
                Toast.makeText(this, "demo发送请求充值日志", Toast.LENGTH_SHORT).show();
                break;
            case R.id.sdk_log_3:
                GameMethod.getInstance().getGameMoney("胆大石", "120", "1000", "11");
                Toast.makeText(this, "demo发送获得游戏币日志", Toast.LENGTH_SHORT).show();
                break;
            case R.id.sdk_log_4:
                GameMethod.getInstance().consumeGameMoney("胆大石", "120", "888", "12");
                Toast.makeText(this, "demo发送消耗游戏币日志", Toast.LENGTH_SHORT).show();
                break;
            case R.id.sdk_log_5:
                GameMethod.getInstance().completeNovicegGuidelines("胆大石", "120", "5");
                Toast.makeText(this, "demo发送完成新手引导日志", Toast.LENGTH_SHORT).show();
                break;
            case R.id.sdk_log_6:
                // Calls the SDK's app-init event on demand, separate from the onCreate
                // initialisation.
                GameMethod.getInstance().appInit();
                Toast.makeText(this, "demo游戏初始化", Toast.LENGTH_SHORT).show();
                break;
            case R.id.sdk_log_7:
                // 故意触发崩溃
                Toast.makeText(this, "demo奔溃", Toast.LENGTH_SHORT).show();
                // parseInt throws NumberFormatException on this non-numeric text, and nothing here
                // catches it. The exception leaves onClick and crashes the app, so the toast above
                // may never be seen.
                Log.e("===", Integer.parseInt("ttttttt") + "");
                break;
            default:
                break;
        }
    }

    // 支付方法
    private void pay(String channelOrderId, float totalFee, int currency) {
        //每次支付前生成PayInfo对象填入参数
        PayInfo payInfo = new PayInfo();
        //服务器ID编号
        payInfo.setGameServerId(1);
        //第三方订单号
        payInfo.setCpOrderId("sm-test" + UUID.randomUUID().toString());
        //支付价格
        payInfo.setTotalFee(totalFee);

        //币种
        payInfo.setCurrency(currency);

        //游戏币单位
        payInfo.setCoinName("元宝");
        //用户ID
        payInfo.setUserId(loginAccount);
        //计费点编号
        payInfo.setChannelOrderId(channelOrderId);
        //支付方法
        GameMethod.getInstance().pay(this, payInfo);
    }

    private void facebookLike() {
        // Passes the base context rather than the activity itself.
        GameMethod.getInstance().facebookLike(getBaseContext());
    }

    private void facebookInvite() {
        GameMethod.getInstance().facebookInvite();
    }

    private void share() {
        GameMethod.getInstance().facebookShare();
    }

    private void getFacebookLikeCount() {
        GameMethod.getInstance().getFacebookLikeCount();
    }

    @Override
    public void onBackPressed() {
        // Back is not passed to the superclass, so it never closes the activity directly. It opens
        // the SDK exit dialog, and the activity finishes only from onExit.
        GameMethod.getInstance().exit(this);
    }

    private void saveRoleInfo() {
        // Fixed sample role data. Only the role ID changes, taken from loginAccount, so this must
        // run after that field is set.
        RoleInfo roleInfo = new RoleInfo();
        //角色ID
        roleInfo.setRoleId(loginAccount);
        roleInfo.setRoleName("无名");
        roleInfo.setAreaId("1");
        roleInfo.setArea("十一区XXX");
        //公会
        roleInfo.setSociaty("XX公会");
        //VIP等级
        roleInfo.setVip("vip10");
        //当前级别
        roleInfo.setLevel("99");
        //"extInfo":cp自定义信息
        roleInfo.setExtInfo("");

        GameMethod.getInstance().saveRoleInfo(this, roleInfo);
    }

    private void showToast(final String message) {
        // runOnUiThread runs the toast at once when already on the UI thread and queues it
        // otherwise, so listener callbacks on any thread can call this. The log line below runs at
        // once on the calling thread and may appear before the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        Log.v("zendanix_debug", "demo " + message);
    }
}
