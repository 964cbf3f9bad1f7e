/*
 * Keeps the app id, key, channel, user name and version in one shared, mutable object reached
 * through getInstance, so every caller reads and writes the same values.
 */
package mobi.zendanix.integrate.object;

/**
 * Integrate 必要配置
 */
public class IntegrateConfig {

    /**
     * Strings start empty rather than null, so a read before any setter returns an empty string,
     * while version starts at "1".
     */
    private String appId = "";
    private String appKey = "";
    private String channel = "";
    private String userName = "";
    private String version = "1";

    private static IntegrateConfig instance;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; an object
     * made with new is a separate copy that getInstance never returns.
     */
    public static IntegrateConfig getInstance() {
        if (instance == null) {
            instance = new IntegrateConfig();
        }
        return instance;
    }

}
