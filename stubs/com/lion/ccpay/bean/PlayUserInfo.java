/*
 * Stand-in for the channel billing SDK's role info sent with a payment.
 */
package com.lion.ccpay.bean;

public class PlayUserInfo {
    private String roleID;
    private String roleName;

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public String toString() {
        return roleID + "/" + roleName;
    }
}
