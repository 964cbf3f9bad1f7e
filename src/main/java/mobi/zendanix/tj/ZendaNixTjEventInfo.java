/*
 * Holds one analytics event: the key that picks its route, game, account, role, server, payment,
 * click, error and time fields, and a lazily created ZendaNixTjExtInfo with device data. Callers
 * fill it through setters and pass it to ZendaNixTjSdk. EventReporter.buildEventJson writes most
 * fields into JSON under snake_case names, and addDeviceExtInfo reads the device part.
 */
package mobi.zendanix.tj;

public class ZendaNixTjEventInfo {

    /**
     * urltype is neither used for routing nor written by buildEventJson; it appears only in
     * toString.
     */
    private int urltype;                                    //url类型
    /**
     * The int fields default to 0, and buildEventJson writes that 0 when they are unset; gameId
     * goes out as game_id and packageId as package_id.
     */
    private int gameId;                                        //游戏id
    private int packageId;                                    //包id
    /**
     * Written as device_code; gpsAdid goes out as gps_adid.
     */
    private String deviceCode;                                //设备code
    private String gpsAdid;
    /**
     * Written as login_account and core_account; a null value is left out of the JSON.
     */
    private String loginAccount;                            //渠道方登录用户唯一标识
    private String coreAccount;                                //平台用户唯一标识
    /**
     * Sent as sdk_version in the event data, separate from the fixed tj_sdk_version that
     * addDeviceExtInfo adds.
     */
    private String sdkVersion;                                //sdk 版本名字
    /**
     * Written as page; roleVip, roleLevel, roleName and roleId go out as role_vip, role_level,
     * role_name and role_id.
     */
    private String page;                                    //页面
    private String roleVip;                                    //角色vip
    private String roleLevel;                                //角色等级
    private String roleName;                                //角色名称
    private String roleId;                                    //角色id
    /**
     * serverName is not written by buildEventJson; only serverId is, under game_server_id.
     */
    private String serverName;                                        //当前区服名称
    private String serverId;                                        //当前区服id
    /**
     * Written twice, under payway and py_type; onclick goes out as click_type and moneyType as
     * money_type.
     */
    private int payway;                                        //支付渠道
    private int onclick;                                    //点击事件
    private int moneyType;                                    //币种
    /**
     * A float that is widened to double when written, so NaN or infinity makes the JSON put throw
     * and cuts off the fields after it.
     */
    private float money;                                    //金额
    /**
     * Written as order_id and cp_order_id.
     */
    private String orderId;                                    //渠道订单号
    private String cpOrderId;                                //cp订单号
    /**
     * Written as device_language; extString goes out as ext_str.
     */
    private String devicelanguage;                            //设备语言
    private String extString;                                //额外信息
    /**
     * ZendaNixTjSdk.tjEvent rejects an empty key. Keys other than the sdk_* values in
     * dispatchEvent are logged but not sent.
     */
    private String eventKey;                                //事件关键字
    /**
     * Written as error_type and error_content for any event that has them set, not only sdk_wrong.
     */
    private String errorType;                                //错误类型
    private String errorContent;                            //错误内容
    /**
     * A String written as time; nothing in this class fills it, so it is null and left out unless
     * set.
     */
    private String eventTime;                                //事件时间

    /**
     * toString reads this field directly, so it prints null when the object was never created,
     * while getExtInfo would create one.
     */
    private ZendaNixTjExtInfo extInfo;                        //其它数据

    /**
     * Created on first access, so addDeviceExtInfo always has an object to read. A side effect is
     * that an empty ZendaNixTjExtInfo becomes attached.
     */
    public ZendaNixTjExtInfo getExtInfo() {
        if (extInfo == null) {
            extInfo = new ZendaNixTjExtInfo();
        }
        return extInfo;
    }

    /**
     * Setting null here makes the next getExtInfo create a fresh empty object.
     */
    public void setExtInfo(ZendaNixTjExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getGpsAdid() {
        return gpsAdid;
    }

    public void setGpsAdid(String gpsAdid) {
        this.gpsAdid = gpsAdid;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getCoreAccount() {
        return coreAccount;
    }

    public void setCoreAccount(String coreAccount) {
        this.coreAccount = coreAccount;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getPayway() {
        return payway;
    }

    public void setPayway(int payway) {
        this.payway = payway;
    }

    public int getOnclick() {
        return onclick;
    }

    public void setOnclick(int onclick) {
        this.onclick = onclick;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExtString() {
        return extString;
    }

    public void setExtString(String extString) {
        this.extString = extString;
    }

    public String getEventKey() {
        return eventKey;
    }

    /**
     * EventDispatcher.create overwrites this with sdk_active on the object it is given.
     */
    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorContent() {
        return errorContent;
    }

    public void setErrorContent(String errorContent) {
        this.errorContent = errorContent;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getDevicelanguage() {
        return devicelanguage;
    }

    public void setDevicelanguage(String devicelanguage) {
        this.devicelanguage = devicelanguage;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public int getUrltype() {
        return urltype;
    }

    public void setUrltype(int urltype) {
        this.urltype = urltype;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Lists every field, including urltype and serverName, which the JSON leaves out.
     */
    @Override
    public String toString() {
        return "ZendaNixTjEventInfo{" +
                "urltype=" + urltype +
                ", gameId=" + gameId +
                ", packageId=" + packageId +
                ", deviceCode='" + deviceCode + '\'' +
                ", gpsAdid='" + gpsAdid + '\'' +
                ", loginAccount='" + loginAccount + '\'' +
                ", coreAccount='" + coreAccount + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", page='" + page + '\'' +
                ", roleVip='" + roleVip + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", payway=" + payway +
                ", onclick=" + onclick +
                ", moneyType=" + moneyType +
                ", money=" + money +
                ", orderId='" + orderId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", devicelanguage='" + devicelanguage + '\'' +
                ", extString='" + extString + '\'' +
                ", eventKey='" + eventKey + '\'' +
                ", errorType='" + errorType + '\'' +
                ", errorContent='" + errorContent + '\'' +
                ", eventTime='" + eventTime + '\'' +
                ", extInfo=" + extInfo +
                '}';
    }
}
