/*
 * Mutable set of role strings, each null until its setter runs. Nothing ties areaId to area, and
 * no value is checked.
 */
package mobi.zendanix.integrate.game;

/**
 * The game's current role, reported through saveRoleInfo; Google Pay needs it.
 */
public class RoleInfo {
    /**
     * Any string is accepted here, an empty one included.
     */
    private String roleId;
    private String roleName;
    private String areaId;
    private String area;
    private String sociaty;
    /**
     * This is also a string, so "0" and null are different values.
     */
    private String vip;
    /**
     * Kept as a string, so comparing two levels as text puts "10" before "9"; parse both before
     * comparing.
     */
    private String level;
    private String extInfo;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
