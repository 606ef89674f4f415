/*
 * Carries a group to be added together with one of its users: the HxGroupId, the HxOwnGroupId, the
 * user's id, head image and name, and the HxUserName, all as Strings with plain accessors. Every
 * field is null until set. It is Serializable with no explicit serialVersionUID, so field changes
 * alter the default serial version.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

/**
 * Description:查询要添加的群的详情Model
 */
public class GroupGetUser implements Serializable {

    //群组ID
    private String HxGroupId;

    //群拥有者环信Id
    private String HxOwnGroupId;

    //用户Id
    private String UserId;

    //用户头像
    private String UserHead;

    //用户名称
    private String UserName;

    //环信用户名
    private String HxUserName;

    public String getHxGroupId() {
        return HxGroupId;
    }

    public void setHxGroupId(String hxGroupId) {
        HxGroupId = hxGroupId;
    }

    public String getHxOwnGroupId() {
        return HxOwnGroupId;
    }

    public void setHxOwnGroupId(String hxOwnGroupId) {
        HxOwnGroupId = hxOwnGroupId;
    }

    /**
     * UserId is a String here, so comparing it with an int id needs a conversion first.
     */
    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserHead() {
        return UserHead;
    }

    public void setUserHead(String userHead) {
        UserHead = userHead;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getHxUserName() {
        return HxUserName;
    }

    public void setHxUserName(String hxUserName) {
        HxUserName = hxUserName;
    }
}
