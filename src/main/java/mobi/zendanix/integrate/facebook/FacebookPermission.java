/*
 * Lists the Facebook permissions the login code can request, each with its protocol string and
 * whether it is a read or a publish permission.
 */
package mobi.zendanix.integrate.facebook;

public enum FacebookPermission {
    // read permissions
    USER_FRIENDS("user_friends", true),
    // publish permissions
    PUBLISH_ACTIONS("publish_actions", false);

    private String permission;
    private boolean isRead;

    FacebookPermission(String permission, boolean isRead) {
        this.permission = permission;
        this.isRead = isRead;
    }

    public boolean isReadPermission() {
        return isRead;
    }

    @Override
    public String toString() {
        return permission;
    }
}
