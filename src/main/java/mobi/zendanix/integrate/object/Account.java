/*
 * A plain holder for one account's name and password, filled through setters. Both fields start
 * null until set, and nothing here checks them.
 */
package mobi.zendanix.integrate.object;

/**
 * A remembered account (AccountPrefs keeps them in shared preferences).
 */
public class Account {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
