/*
 * Pairs an account name with an email in public mutable fields, stored by the constructor without
 * checks.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * An account and the email address to bind to it.
 */
public class MemberEmail {
    public String userName;
    public String email;

    public MemberEmail(String userName, String email) {
        this.userName = userName;
        this.email = email;
    }
}
