/*
 * Fixed pair of account and package id, set in the constructor; there are no setters, and null
 * arguments are stored as given.
 */
package mobi.zendanix.integrate.game;

/**
 * The logged-in user handed to GameSDKLoginListener.onLoginSuccess.
 */
public class UserInfo {
    private String loginAccount;
    private String packageId;

    public UserInfo(String loginAccount, String packageId) {
        this.loginAccount = loginAccount;
        this.packageId = packageId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPackageId() {
        return packageId;
    }
}
