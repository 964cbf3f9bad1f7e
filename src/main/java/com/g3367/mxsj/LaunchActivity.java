/*
 * Runs the game's startup flow. It asks a version service for the gateway, CDN and version string,
 * then either sends the player to the store listing for a new app build or brings local game
 * resources up to date before starting MainActivity. Control goes onCreate, reqVerStart, reqVerOk
 * and preloadGame, which builds the local url list from md5.txt or the bundled default.res.json,
 * then downloadGameRes on a worker thread, then readDefaultJson, which compares the remote list
 * with the local one. Progress and the "startGame" signal return through CommonUtil.LaunchHandler.
 * State is shared through static fields of GameCons, TxtUtil and CommonUtil, so reqVerOk must fill
 * CDN, VERSION and updateTime before the download steps read them.
 */
package com.g3367.mxsj;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.g3367.mxsj.cons.GameCons;
import com.g3367.mxsj.cons.QudaoCons;
import com.g3367.mxsj.util.CommonUtil;
import com.g3367.mxsj.util.ExternalInterfaceUtil;
import com.g3367.mxsj.util.FireBaseUtil;
import com.g3367.mxsj.util.HttpRequestUtil;
import com.g3367.mxsj.util.LanguageUtil;
import com.g3367.mxsj.util.LoadUtil;
import com.g3367.mxsj.util.QudaoUtil;
import com.g3367.mxsj.util.RequestQueueUtil;
import com.g3367.mxsj.util.SharedPreferencesUtils;
import com.g3367.mxsj.util.TxtUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends Activity {
    /**
     * Set in reqVerStart from RequestQueueUtil; being public and static, other classes can reach
     * it through the class.
     */
    public static RequestQueue sRequestQueue;
    /**
     * Wall-clock time taken in reqVerOk just before preloading starts; gameStart subtracts it to
     * get the load duration.
     */
    private long loadTimeMillis = 0;
    /**
     * Load duration in whole seconds, written by gameStart and read by loadTimeReport on its own
     * thread.
     */
    private long dur = 0;
    /**
     * Language code sent as the lang query parameter of the version request; a saved "lang"
     * preference wins over the device language.
     */
    private String lan;

    /**
     * Static record of the instance that owns the launch flow; onCreate checks it and onDestroy
     * clears it.
     */
    private static Activity mActivity;
    private ProgressBar progressBar;
    private TextView textView;
    private ActionBar.LayoutParams params;
    private ImageView image;
    /**
     * Urls chosen for download by readDefaultJson, rebuilt on each call and dropped in onDestroy.
     */
    private List<String> resList;

    /**
     * Sets up the screen, the progress handler and the channel constants, then fires the version
     * request; every later step hangs off that request's callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only one launch flow may run. If another LaunchActivity instance is recorded (until its
        // onDestroy), this one finishes at once instead of starting a second version check and
        // download.
        if (mActivity != null && !mActivity.equals(LaunchActivity.this)) {
            System.out.println("launchInit,退出");
            finish();
            return;
        }
        mActivity = LaunchActivity.this;

        // Keeps the screen awake while the version check and resource download run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideBottomUIMenu();
        // The preference is read with an empty default, so only a stored non-empty value overrides
        // the device language below.
        String savedLang = String.valueOf(SharedPreferencesUtils.getParam(LaunchActivity.this, "lang", ""));

        if (CommonUtil.isEmpty(savedLang)) {
            lan = CommonUtil.getLanguage();
        } else {
            lan = savedLang;
        }
        System.out.println("系统默认语言：" + lan);

        setContentView(R.layout.activity_launch);
        progressBar = findViewById(R.id.progressBar);
        textView = findViewById(R.id.textView);

        textView.setText("Detecting Server...");
        progressBar.setMax(100);
        progressBar.setProgress(0);


        // Created on the main thread with the no-argument constructor, so messages sent from
        // download threads are handled here and may touch the views. The "progress" command
        // carries a label and a progressValue measured against the bar maximum of 100 set above.
        CommonUtil.LaunchHandler = new Handler() {
            public void handleMessage(Message msg) {
                String cmd = msg.getData().getString("cmd");
                if (cmd == "progress") {
                    String progress = msg.getData().getString("progress");
                    textView.setText(progress);
                    int value = msg.getData().getInt("progressValue");
                    progressBar.setProgress(value);

                } else if (cmd == "startGame") { // 加载完成之后回调的逻辑
                    // Reaches gameStart through gameStartThread and gameStartOnUIThread.
                    gameStartThread();
                }
            }
        };

        // The channel must be set before VERSION_URL is built, since its cc parameter comes from
        // QudaoUtil.qudao.
        QudaoUtil.qudao = QudaoCons.SHOU_MENG_OVERSEAS_3;
        QudaoUtil.QU_DAO_NAME = QudaoCons.QUDAO_NAME_3;

        GameCons.VERSION_URL = "https://h5-gw.example/api/v1/server/getVerUpUrl?cc=" + QudaoUtil.qudao;

        GameCons.NAME_SPACE = "h5-gw.example";

        // The package name feeds the store links built in showMarket.
        GameCons.appPackageName = CommonUtil.getPackageName(LaunchActivity.this);
        // Root of the preloaded files in app-private storage; gameStart passes it to MainActivity
        // as the preloadPath extra.
        GameCons.PRELOAD_PATH = getFilesDir().getPath() + "/DGame/";
        System.out.println("GameCons.PRELOAD_PATH：" + GameCons.PRELOAD_PATH);

        // Stored for FireBaseUtil before reqVerOk sends its first event.
        FireBaseUtil.mFirebaseAnalytics = FirebaseAnalytics.getInstance(LaunchActivity.this);

        reqVerStart();
    }

    /**
     * Adds the splash drawable as an extra content view on top of the layout and posts
     * splashComplete to the main thread 3000 ms later.
     */
    public void startSplash() {
        //3000ms 后隐藏启屏画面
        params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.FILL;
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.splash);
        addContentView(image, params);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splashComplete();
            }
        }, 3000);
    }

    /**
     * Hides the image but leaves it attached; startSplash must have run first, or image is still
     * null.
     */
    public void splashComplete() {
        image.setVisibility(View.GONE);
    }

    /**
     * 获取版本号
     */
    private void reqVerStart() {
        // The request url is VERSION_URL plus "&lang=", since VERSION_URL already carries "?cc=".
        // Volley delivers both callbacks on the main thread.
        sRequestQueue = RequestQueueUtil.getRequestQueue(LaunchActivity.this);
        StringRequest request = new StringRequest(GameCons.VERSION_URL+ "&lang=" + lan,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        reqVerOk(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only a toast and a status label are shown; the launch flow
                        // stops here and the player has to restart the app.
                        Log.e("TAG", error.getMessage(), error);
                        Toast.makeText(LaunchActivity.this , "Please check your network and try again", Toast.LENGTH_SHORT).show();
                        LoadUtil.loadProgress(0 , 1 , "Please check your network and try again");
                    }
                });
        // Starts with a 1000 ms timeout and allows five retries, so up to six attempts in all
        // before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(1000 , 5 , 1f));
        sRequestQueue.add(request);
    }

    /**
     * 请求版本成功
     */
    private void reqVerOk(String json) {
        // Both analytics events mark that a version response arrived, before any parsing.
        ExternalInterfaceUtil.adjustEvent("zbuuj4");
        FireBaseUtil.sendEvent("req_ver_ok");

        try {
            System.out.println("json: " + json);
            // The value under "d" is read as a string and parsed again as its own object. Any
            // missing key below throws JSONException, and the catch at the end stops the flow with
            // only a stack trace.
            JSONObject object = new JSONObject(json);
            JSONObject data = new JSONObject(object.getString("d"));

            GameCons.GATE_WAY = data.getString("gate_way");
            GameCons.LANGUAGE = data.getString("language");
            GameCons.VERSION = data.getString("version");
            GameCons.isDebug = data.getInt("isDebug");
            GameCons.loadingLang = data.getString("loading");

            // "loading" holds a nested JSON object of localized labels used later as progress
            // texts for the store update, the version check and download failure.
            if (!CommonUtil.isEmpty(GameCons.loadingLang)) {
                JSONObject loadingLang = new JSONObject(GameCons.loadingLang);
                System.out.println("loading: " + GameCons.loadingLang);
                LanguageUtil.downloadApk = loadingLang.getString("apk_update");
                LanguageUtil.loadPreloadVerFile = loadingLang.getString("check_update");
                LanguageUtil.loadServerVerFileErr = loadingLang.getString("check_update_failed");
            }

            String version = data.getString("version");
            System.out.println("version: " + version);
            // A JSON null under "version" is returned by getString as the text "null", so that
            // case ends the flow with a "version error" label.
            if (version == "null" || version.equals("null")) {
                LoadUtil.loadProgress(0, 1, "version error");
                return;
            }
            // Dots become dashes so both act as separators. For example "1.8.25" becomes "1-8-25",
            // giving parts "1", "8" and "25": localVer is 8 and newVersion is "25". The string
            // needs at least three parts and a numeric second part.
            version = version.replace(".", "-");
            String[] versionParts = version.split("-");
            int localVer = Integer.parseInt(versionParts[1]);
            GameCons.newVersion = versionParts[2];
            GameCons.CDN = data.getString("cdn");

            if (data.has("ta_server_url")) {
                GameCons.ta_server_url = data.getString("ta_server_url");
                System.out.println("ta_server_url: " + GameCons.ta_server_url);
            }

            // A second part above 7 means this app build must be replaced: with 8 from the example
            // above the store opens, while 7 or less goes on to the resource preload.
            if (localVer > 7) {
                //需要下载apk更新
                ExternalInterfaceUtil.adjustEvent("5qs5zq");
                // Clearing the preload folder and updateTime makes the next run after installing
                // go through the first-load branches of readDefaultJson and gameStart again.
                CommonUtil.deletePreloadDir();//需要重新全新下载，要把updateTime重置为空
                SharedPreferencesUtils.setParam(this.getApplication(), "updateTime", "");
                LoadUtil.loadProgress(0, 1, LanguageUtil.downloadApk);
                showMarket(LaunchActivity.this);
                return;
            }
            //不需要下载apk更新
            GameCons.updateTime = String.valueOf(SharedPreferencesUtils.getParam(this, "updateTime", ""));
            System.out.println("GameCons.updateTime: " + GameCons.updateTime);
            loadTimeMillis = System.currentTimeMillis();

            System.out.println("预加载开始！");
            //加载游戏资源
            preloadGame();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Permission results are forwarded only while the tracker is enabled by GameCons.isOpenTapdb.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(GameCons.isOpenTapdb) {
            TyrantdbGameTracker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On API levels between Honeycomb and KitKat a single visibility value is set. From KitKat on,
     * sticky immersive mode hides the status and navigation bars, which come back briefly after a
     * swipe.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * The system can show the bars again while other windows have focus, so they are hidden again
     * each time this window regains it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideBottomUIMenu();
        }
    }

    //打开应用市场下载地址
    public void showMarket(Activity activity) {
        // The store's url handler activity is targeted directly with a market uri; if no activity
        // can take it, the catch falls back to a plain VIEW of the web store page for the same
        // package.
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            ComponentName cn = new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
            intent.setComponent(cn);
            intent.setData(Uri.parse("market://details?id=" + GameCons.appPackageName));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + GameCons.appPackageName)));
        }
    }

    /**
     * gameStart is reached from readDefaultJson on a download thread, and starting activities and
     * finishing must happen on the UI thread; runOnUiThread runs at once when already there.
     */
    private void gameStartOnUIThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameStart();
            }
        });
    }

    private void gameStart() {
        // Each finished load moves updateTime one step and records dur, up to "3". Once at "3"
        // nothing changes and loadTimeReport reports nothing. For example, a first load of 42 s
        // stores "1" and reports dur 42 with num 1.
        if (CommonUtil.isEmpty(GameCons.updateTime)) {
            ExternalInterfaceUtil.adjustEvent("oe00wa");
            FireBaseUtil.sendEvent("update_over_first");
            dur = (System.currentTimeMillis() - loadTimeMillis) / 1000;
            System.out.println("第一次加载时间dur：" + dur);
            SharedPreferencesUtils.setParam(this.getApplication(), "updateTime", "1");
            GameCons.updateTime = "1";
        } else if (GameCons.updateTime.equals("1")) {
            ExternalInterfaceUtil.adjustEvent("ljmvfj");
            FireBaseUtil.sendEvent("update_over_second");
            dur = (System.currentTimeMillis() - loadTimeMillis) / 1000;
            System.out.println("第二次加载时间dur：" + dur);
            SharedPreferencesUtils.setParam(this.getApplication(), "updateTime", "2");
            GameCons.updateTime = "2";
        } else if (GameCons.updateTime.equals("2")) {
            ExternalInterfaceUtil.adjustEvent("yw1n3p");
            FireBaseUtil.sendEvent("update_over_third");
            dur = (System.currentTimeMillis() - loadTimeMillis) / 1000;
            System.out.println("第三次加载时间dur：" + dur);
            SharedPreferencesUtils.setParam(this.getApplication(), "updateTime", "3");
            GameCons.updateTime = "3";
        }

        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task instead of stacking
        // a new one, and finish removes this screen so back cannot return to it.
        final Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("preloadPath", GameCons.PRELOAD_PATH);
        startActivity(intent);
        // Zero resources for both animations make the switch to MainActivity instant.
        this.overridePendingTransition(0, 0);
        finish();

        // loadTimeReport reads dur and the already advanced updateTime, so num equals the step just
        // stored.
        new Thread(loadTimeReport).start();
    }

    //请求网络
    Runnable loadTimeReport = new Runnable() {
        // Runs on its own thread started by gameStart. dur is appended right after LOAD_TIME_URL:
        // a 42 s load with updateTime "1" sends LOAD_TIME_URL + "42&num=1&country=" + country.
        // With updateTime "3" already set before the load, gameStart leaves it at "3", so a report
        // with num 3 is still sent.
        @Override
        public void run() {
            String country = CommonUtil.getCountry();
            if (GameCons.updateTime.equals("1")) {
                HttpRequestUtil.httpRequest(GameCons.LOAD_TIME_URL + dur + "&num=" + 1 + "&country=" + country);
            } else if (GameCons.updateTime.equals("2")) {
                HttpRequestUtil.httpRequest(GameCons.LOAD_TIME_URL + dur + "&num=" + 2 + "&country=" + country);
            } else if (GameCons.updateTime.equals("3")) {
                HttpRequestUtil.httpRequest(GameCons.LOAD_TIME_URL + dur + "&num=" + 3 + "&country=" + country);
            }
        }
    };

    /**
     * 加载游戏资源
     */
    private void preloadGame() {
        // The tracker gets newVersion, which reqVerOk has to set before this call.
        if(GameCons.isOpenTapdb) {
            TyrantdbGameTracker.init(LaunchActivity.this, "YOUR_TAPDB_APP_ID", QudaoUtil.QU_DAO_NAME, GameCons.newVersion, false);
        }
        System.out.println("热更新前初始化tapdb");

        //检测本地是否存在目标文件夹,若不存在,创建一个
        String targetDir = CommonUtil.getTargetDir();
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //校验本地版本
        LoadUtil.loadProgress(0, 1, LanguageUtil.loadPreloadVerFile);
        //MD5检测本地是否有版本文件
        String txtPath = CommonUtil.getTargetDir() + "md5.txt";
        File txtFile = new File(txtPath);
        if (txtFile.exists()) {
            List<String> urls = TxtUtil.getFileContent(txtFile);
            int length = urls.size();
            TxtUtil.txtUrlList = new ArrayList<>();

            Map<String, String> map = new HashMap<>();
            String mdString = "";
            boolean hasDuplicate = false;
            for (int i = 0; i < length; i++) {
                String url = urls.get(i);
                if (CommonUtil.isEmpty(url)) {
                    continue;
                }
                // The key is the url up to its first "?" or "-": "resource/a.png?v=abc" gives
                // "resource/a.png". Lines sharing a key are treated as versions of one resource.
                String key = url.replace("?", "-").split("-")[0];

                if (!hasDuplicate && map.containsKey(key)) {
                    System.out.println("重复的url：" + key);
                    hasDuplicate = true;
                }
                // A later line with the same key replaces the earlier one, so the last occurrence
                // wins. The output below follows HashMap order, not file order.
                map.put(key, url);
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String mapValue = entry.getValue();
                mdString += mapValue + "\r\n";
                TxtUtil.txtUrlList.add(mapValue);
            }
            // The file is rewritten only when a duplicate key was found, leaving one line per key.
            if(hasDuplicate){
                CommonUtil.deleteFile(txtPath);
                TxtUtil.writeTxtToFile(mdString, CommonUtil.getTargetDir(), "md5.txt");
                System.out.println("保存md5文件 over!");
            }
            downloadGameRes();
        } else {
            String loadJson = "game/resource/default.res.json";
            getFromAssets(loadJson);
        }
    }

    /**
     * Returns an empty string in every case; callers rely only on its side effects of writing
     * md5.txt and starting the download.
     */
    public String getFromAssets(String fileName) {
        System.out.println("读取安装目录的版本文件 url：" + fileName);
        String result = "";
        try {
            InputStream is = getResources().getAssets().open(fileName);
            // available() is taken as the full asset length, and each byte is cast to a char, so
            // the file is read as single-byte characters.
            int size = is.available();

            // Read the entire asset into a string buffer.
            StringBuffer defaultData = new StringBuffer();
            for (int i = 0; i < size; i++) {
                defaultData.append((char) is.read());
            }
            String json = defaultData.toString();

            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("resources");
            int length = array.length();
            System.out.println("total：" + length);
            TxtUtil.txtUrlList = new ArrayList<String>();
            String mdString = "";
            for (int j = 0; j < length; j++) {
                JSONObject childObject = (JSONObject) array.get(j);
                String url = childObject.getString("url");
                mdString += url + "\r\n";
                TxtUtil.txtUrlList.add(url);
                // UI atlas json entries with an atlasMd5 also record their png. For example
                // "resource/ui/main.json?v=a1" turns into "resource/ui/main.png?v=a1" (every
                // "json" is replaced), split at "=" gives "resource/ui/main.png?v", and the png
                // url becomes that base plus "=" plus atlasMd5.
                if ((url.indexOf("resource/ui/") != -1) && (url.indexOf(".json") != -1)) {
                    url = url.replace("json", "png");
                    String pngBase = url.split("=")[0];
                    if (!childObject.isNull("atlasMd5")) {
                        String md5 = childObject.getString("atlasMd5");
                        url = pngBase + "=" + md5;
                        mdString += url + "\r\n";
                        TxtUtil.txtUrlList.add(url);
                    }
                }
            }
            //保存txt文件
            TxtUtil.writeTxtToFile(mdString, CommonUtil.getTargetDir(), "md5.txt");
            //先创建resource文件夹（后面代码需要）
            String name = CommonUtil.getTargetDir() + "resource/";
            File dir = new File(name);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //下载服务器上的新版本文件
            downloadGameRes();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 下载服务器上的版本文件
     */
    private void downloadGameRes() {
        System.out.println("==================downloadGameRes:" + CommonUtil.getStamp());

        //创建用来保存下载数据的文件
        String targetDir = CommonUtil.getTargetDir();
        // The old file is deleted first because the stream below opens in append mode; without
        // this, each retry would add to the previous content.
        String targetPath = targetDir + "resource/default.res.json";
        CommonUtil.deleteFile(targetPath);
        // An empty .nomedia file keeps the device media scanner out of the download folder.
        addIgnore(targetDir);
        final File file = new File(targetPath);
        Runnable downloadTask = new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                InputStream in = null;
                FileOutputStream out = null;
                boolean isSuccess = false;

                try {
                    // The day's date is added to the query, so the same VERSION gives a different
                    // url each day.
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    String url = GameCons.CDN + "resource/default.res.json?v=" + GameCons.VERSION + "-" + date;
                    System.out.println("==================远程版本文件路径:" + url);
                    URL u = new URL(url);
                    connection = (HttpURLConnection) u.openConnection();
                    // Both timeouts are 1000 ms; a timeout or a non-200 status leaves isSuccess
                    // false and leads to loadSVerfileErr.
                    connection.setConnectTimeout(1000);
                    connection.setReadTimeout(1000);
                    // Reset on each attempt because readDefaultJson appends to this shared buffer;
                    // without the reset, retries would pile up text.
                    CommonUtil.remoteDefaultDataSB = new StringBuffer();

                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        in = connection.getInputStream();
                        out = new FileOutputStream(file, true);

                        connection.getContentLength();
                        byte[] buffer = new byte[4096];
                        int len = -1;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }

                        isSuccess = true;
                        System.out.println("==================downloadGameRes完成" + CommonUtil.getStamp());
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    try {
                        if (out != null)
                            out.close();
                        if (in != null)
                            in.close();
                        if (connection != null)
                            connection.disconnect();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // 关闭失败时不再继续后续流程
                        return;
                    }
                }
                // This runs on the download thread, so readDefaultJson and loadSVerfileErr also
                // run off the main thread.
                if (isSuccess) {
                    ExternalInterfaceUtil.adjustEvent("pfc8l0");
                    readDefaultJson(file);
                } else {
                    loadSVerfileErr();
                }
            }
        };
        new Thread(downloadTask).start();
    }

    /**
     * Counts failed downloads and is never reset: the first and second failures retry and the
     * third shows the error label, so there are at most three attempts.
     */
    private int downloadServerNum = 0;

    //下载服务器上的version文件失败
    private void loadSVerfileErr() {
        // Sleeps one second on the worker thread between attempts; each retry then starts a new
        // thread through downloadGameRes.
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        downloadServerNum++;
        if (downloadServerNum < 3) {
            downloadGameRes();
        } else {
            LoadUtil.loadProgress(0, 1, LanguageUtil.loadServerVerFileErr);
            System.out.println("下载服务器上的版本文件失败，请检查网络");
        }
    }

    //读取服务器和本地版本文件，然后对比
    private void readDefaultJson(File file) {
        try {
            System.out.println("==================readDefaultJson对比:" + CommonUtil.getStamp());
            // The downloaded file is read like the asset: length from available(), one byte per
            // char.
            InputStream is = new FileInputStream(file);
            int size = is.available();
            for (int i = 0; i < size; i++) {
                CommonUtil.remoteDefaultDataSB.append((char) is.read());
            }
            is.close();
            String json = CommonUtil.remoteDefaultDataSB.toString();
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("resources");
            resList = new ArrayList<String>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // Progress is reported per entry, from 0 to length.
                LoadUtil.loadProgress(i, length, LanguageUtil.loadPreloadVerFile);
                JSONObject childObject = (JSONObject) array.get(i);
                childObject.getString("name");
                String url = childObject.getString("url");

                // 本地已有的资源跳过，ui图集json还需确认对应png也已存在
                if (TxtUtil.txtUrlList != null && LoadUtil.hasResInList(TxtUtil.txtUrlList, url)) {
                    if ((url.indexOf("resource/ui/") == -1) || (url.indexOf(".json") == -1))
                        continue;
                    String pngUrl = url.replace("json", "png");
                    String pngBase = pngUrl.split("=")[0];
                    if (childObject.isNull("atlasMd5")) {
                        continue;
                    }
                    String md5 = childObject.getString("atlasMd5");
                    if (LoadUtil.hasResInList(TxtUtil.txtUrlList, pngBase + "=" + md5))
                        continue;
                }

                //首包中不加载的资源
                if (url.indexOf("resource/ui/loading") != -1) {
                    continue;
                }
                //判断不同更新版本的资源
                if (CommonUtil.isEmpty(GameCons.updateTime)) {
                    if (url.indexOf("resource/heros/") != -1) {
                        if (LoadUtil.hasRes(GameCons.UPDATE_RES_HERO, url)) {
                            resList.add(url);
                        }
                        continue;
                    } else if (url.indexOf("resource/effect/") != -1 && LoadUtil.hasRes(GameCons.FIRST_NO_UPDATE_EFF, url)) {
                        continue;
                    } else if (url.indexOf("resource/ui/") != -1 && LoadUtil.hasResui(GameCons.FIRST_NO_UPDATE_UI, url)) {
                        continue;
                    } else if (url.indexOf("resource/skill/") != -1) {
                        if (LoadUtil.hasRes(GameCons.FIRST_UPDATE_SKILL, url)) {
                            resList.add(url);
                        }
                        continue;
                    } else if (url.indexOf("resource/map/") != -1) {
                        if (LoadUtil.hasRes(GameCons.FIRST_UPDATE_MAP, url)) {
                            resList.add(url);
                        }
                        continue;
                    } else if (url.indexOf("resource/dragonbones/showHero/") != -1) {
                        continue;
                    }
                } else if (GameCons.updateTime.equals("1")) {
                    if (url.indexOf("resource/heros/") != -1 && !LoadUtil.hasRes(GameCons.UPDATE_RES_HERO, url) && !LoadUtil.hasRes(GameCons.UPDATE_RES_HERO_3, url)) {
                        resList.add(url);
                    }
                    if (url.indexOf("resource/map/") != -1 && !LoadUtil.hasRes(GameCons.FIRST_UPDATE_MAP, url)) {
                        resList.add(url);
                    }
                    if (url.indexOf("resource/ui/") != -1 && url.indexOf(".json") != -1 && LoadUtil.hasResui(GameCons.FIRST_NO_UPDATE_UI, url)) {
                        String pngUrl = url.replace("json", "png");
                        if (!childObject.isNull("atlasMd5")) {
                            String md5 = childObject.getString("atlasMd5");
                            pngUrl = pngUrl.split("=")[0] + "=" + md5;
                        }
                        resList.add(pngUrl);
                        resList.add(url);
                    }
                    continue;
                } else if (GameCons.updateTime.equals("2")) {
                    if (url.indexOf("resource/heros/") != -1) {
                        if (LoadUtil.hasRes(GameCons.UPDATE_RES_HERO_3, url)) {
                            resList.add(url);
                        }
                    } else if (url.indexOf("resource/effect/") != -1 && LoadUtil.hasRes(GameCons.FIRST_NO_UPDATE_EFF, url)) {
                        resList.add(url);
                    } else if (url.indexOf("resource/skill/") != -1 && !LoadUtil.hasRes(GameCons.FIRST_UPDATE_SKILL, url)) {
                        resList.add(url);
                    } else if (url.indexOf("resource/dragonbones/showHero/") != -1) {
                        resList.add(url);
                    }
                    continue;
                }
                // Reached on the first load for entries not handled above, and for every unskipped
                // entry when updateTime is "3" or any other value. An atlas png is queued right
                // before its json.
                if ((url.indexOf("resource/ui/") != -1) && (url.indexOf(".json") != -1)) {
                    String pngUrl = url.replace("json", "png");
                    if (!childObject.isNull("atlasMd5")) {
                        String md5 = childObject.getString("atlasMd5");
                        pngUrl = pngUrl.split("=")[0] + "=" + md5;
                    }
                    resList.add(pngUrl);
                }
                resList.add(url);
            }
            System.out.println("==================readDefaultJson对比完成:" + CommonUtil.getStamp());
            System.out.println("+++++++++++++++++++++++++++++++++++++");
            System.out.println("resList：" + resList.size());
            System.out.println("+++++++++++++++++++++++++++++++++++++");

            // With nothing to fetch the game starts at once; otherwise the list goes to
            // LoadUtil.load, and the only other path to gameStart here is the handler's
            // "startGame" message.
            if (resList.size() == 0) {
                gameStartOnUIThread();
            } else {
                LoadUtil.load(resList, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gameStartThread() {
        gameStartOnUIThread();
    }

    /**
     * Creates the folder when needed and an empty .nomedia file inside it, which Android's media
     * scanner treats as a sign to skip the folder.
     */
    private void addIgnore(String path) {
        File dir = new File(path);
        if (!dir.exists()) {// 目录不存在，则创建
            dir.mkdirs();
        }
        File file = new File(path + "/.nomedia");
        if (!file.exists() || !file.isFile()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The back key is consumed so the player cannot leave while loading; other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下按键监听
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截返回
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The tracker is told about resume and stop only while GameCons.isOpenTapdb is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(GameCons.isOpenTapdb){
            TyrantdbGameTracker.onResume(this);
        }
        System.out.println("==================onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(GameCons.isOpenTapdb){
            TyrantdbGameTracker.onStop(this);
        }
        System.out.println("==================onStop");
    }

    @Override
    protected void onDestroy() {
        System.out.println("onDestroy1");
        if(resList != null)
        {
            resList = null;
        }
        // Drops the handler that references this activity's views, and the record of the running
        // flow. An instance that finished at once in onCreate leaves both alone.
        if(mActivity == LaunchActivity.this) {
            CommonUtil.LaunchHandler = null;
            mActivity = null;
        }
        super.onDestroy();
        // When the system destroys the activity without finish having been called, finish is
        // called here as well.
        if(!isFinishing()){
            finish();
        }
    }
}
