/*
 * Plain holder whose public fields any code can change after construction; neither value is
 * checked.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * A guest's account and password as the login dialogs pass them on. Both empty means no guest.
 */
public class Guest {
    public String userName;
    public String passWord;

    public Guest(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }
}
