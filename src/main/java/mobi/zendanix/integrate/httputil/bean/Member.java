/*
 * Holds the two dialog entries in public mutable fields; the constructor stores whatever it gets,
 * nulls included.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * An account and its password as typed in the dialogs.
 */
public class Member {
    public String userName;
    public String passWord;

    public Member(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }
}
