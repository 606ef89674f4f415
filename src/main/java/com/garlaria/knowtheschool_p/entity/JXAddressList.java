/*
 * Describes one address-list group: Name, UserCount, Type and TypeId, a list of child entries and
 * a list of UsersList users, plus a local isSelected flag.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;
import java.util.List;

public class JXAddressList implements Serializable{

    /**
     * Starts false and changes only through setSelected; it is exposed by isSelected(), not by a
     * getIsSelected method.
     */
    private boolean isSelected=false;

    private String Name;
    /**
     * Stored apart from Users; nothing keeps it equal to Users.size(), so a count of 3 may sit
     * beside a null or empty list.
     */
    private int UserCount;
    private int Type;
    private int TypeId;
    private List<JxAddress_ChildAddressList> ChildAddressList;
    private List<UsersList> Users;

    public List<JxAddress_ChildAddressList> getChildAddressList() {
        return ChildAddressList;
    }

    public void setChildAddressList(List<JxAddress_ChildAddressList> childAddressList) {
        ChildAddressList = childAddressList;
    }

    public List<UsersList> getUsers() {
        return Users;
    }

    public void setUsers(List<UsersList> users) {
        Users = users;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
