/*
 * Plain bean for the role a game passes to CHDGameProxy.creatGameRole: role id, name and level,
 * plus zone id and name. Level and zone id are strings too, so values like "1" stay text. Nothing
 * is validated or defaulted, and unset fields stay null.
 */
package com.melridor.sdk.bean;

/**
 * The role the game reports when it is created.
 */
public class MelriDorGameRoleDetails {
    private String roleid;
    private String roleName;
    private String roleLevel;
    private String zoneId;
    private String zoneName;

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
