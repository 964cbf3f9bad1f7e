/*
 * Holds device and app details attached to an event: network, screen, OS, carrier and app version,
 * plus a report time. EventReporter.addDeviceExtInfo copies most of them into the event JSON;
 * osVersion, gameName, packageName and key have getters but are not read there.
 */
package mobi.zendanix.tj;

public class ZendaNixTjExtInfo {
    /**
     * Written as mac; androidId goes out as android_id.
     */
    private String mac; //mac地址
    private String androidId; //android id
    /**
     * model is written as device_type and carrierName as mobile_type.
     */
    private String model; //设备型号
    private String carrierName; //移动网络供应商
    /**
     * Only the release name below is sent, as os_version; this int appears only in toString.
     */
    private int osVersion; //android 系统版本号
    private String osVersionRelease; //android 系统版本名
    /**
     * os and networkType are written as ints under os and network_type, and as 0 when unset.
     */
    private int os; //操作系统
    private int networkType; //网络类型
    /**
     * Written as screen_width and screen_height, and as 0 when unset.
     */
    private int screenWidth; //屏幕的宽度
    private int screenHeight; //屏幕的高度
    /**
     * Sent as game_version.
     */
    private String appVersion; //应用的版本
    /**
     * gameName and packageName are stored and printed but not written to the event JSON.
     */
    private String gameName; //应用名称
    private String packageName; //应用包名
    /**
     * A String written as report_time; null leaves it out.
     */
    private String reportTime; //上报时间
    /**
     * key is public, so it can be set directly as well as through setKey; both reach the same
     * field.
     */
    public String key;


    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersionRelease() {
        return osVersionRelease;
    }

    public void setOsVersionRelease(String osVersionRelease) {
        this.osVersionRelease = osVersionRelease;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Prints every field, including those the JSON leaves out.
     */
    @Override
    public String toString() {
        return "ZendaNixTjExtInfo{" +
                "mac='" + mac + '\'' +
                ", androidId='" + androidId + '\'' +
                ", model='" + model + '\'' +
                ", carrierName='" + carrierName + '\'' +
                ", osVersion=" + osVersion +
                ", osVersionRelease='" + osVersionRelease + '\'' +
                ", os=" + os +
                ", networkType=" + networkType +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", appVersion='" + appVersion + '\'' +
                ", gameName='" + gameName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", reportTime='" + reportTime + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
