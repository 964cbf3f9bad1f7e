/*
 * Groups the three password-change values in public fields, which the constructor copies in the
 * order userName, passWord, rePassWord without checks.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * A password change: the account, its current password and the new one.
 */
public class ModifyPasswordBean {
    public String userName;
    public String passWord;
    public String rePassWord;

    public ModifyPasswordBean(String userName, String passWord, String rePassWord) {
        this.userName = userName;
        this.passWord = passWord;
        this.rePassWord = rePassWord;
    }
}
