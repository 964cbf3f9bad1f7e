/*
 * Carries a role's name, id, rank and invite code for the share methods, with every field stored
 * as the String given. Each setter returns this, so calls chain, for example
 * info.setRoleRank("10").setInviteCode(code).
 */
package mobi.zendanix.integrate.game;

public class RoleShareInfo {
	private String roleName;
	private String roleId;
	private String roleRank;
	private String inviteCode;
	
	/**
	 * All four parameters are Strings, so arguments passed in the wrong order still compile and
	 * are stored as given.
	 */
	public RoleShareInfo( String roleName, String roleId,
			String roleRank, String inviteCode){
		this.roleName = roleName;
		this.roleId = roleId;
		this.roleRank = roleRank;
		this.inviteCode = inviteCode;
	}

	public String getRoleName() {
		return roleName;
	}

	public RoleShareInfo setRoleName(String roleName) {
		this.roleName = roleName;
		return this;
	}

	public String getRoleId() {
		return roleId;
	}

	public RoleShareInfo setRoleId(String roleId) {
		this.roleId = roleId;
		return this;
	}

	public String getRoleRank() {
		return roleRank;
	}

	public RoleShareInfo setRoleRank(String roleRank) {
		this.roleRank = roleRank;
		return this;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public RoleShareInfo setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
		return this;
	}
	
	
}
