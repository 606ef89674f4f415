/*
 * Describes one address-book contact: ids, account and names, several phone fields, a chat id, a
 * type code, four extra name slots, a HomeInfo_List value and a selection flag. All fields are
 * private with a plain getter and setter each, and the class implements Serializable. No field is
 * validated or derived from another.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

/**
 * One contact of the address book; Selected is the client's choice.
 */
public class UsersList implements Serializable {

    /**
     * Id is an int and Account a string; nothing here links the two.
     */
    private int Id;
    private String Account;
    private String RealName;
    private String Head;
    /**
     * Mobile, Tel and ShortPhone are three independent strings, any of which may be null; nothing
     * picks a preferred number here.
     */
    private String Mobile;
    private String Tel;
    private String ShortPhone;
    /**
     * An identifier string kept as given; it is not generated or checked here.
     */
    private String Hxuuid;
    private int Type;
    /**
     * Four numbered slots with no fixed meaning in this class; readers must know what each slot
     * holds.
     */
    private String ExpandName1;
    private String ExpandName2;
    private String ExpandName3;
    private String ExpandName4;
    private HomeInfo_List HomeInfo;
    /**
     * Starts false; it is a client-side flag stored with the contact, so a serialized copy carries
     * the selection along.
     */
    private boolean Selected;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public String getHead() {
        return Head;
    }

    public void setHead(String Head) {
        this.Head = Head;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getShortPhone() {
        return ShortPhone;
    }

    public void setShortPhone(String ShortPhone) {
        this.ShortPhone = ShortPhone;
    }

    public String getHxuuid() {
        return Hxuuid;
    }

    public void setHxuuid(String Hxuuid) {
        this.Hxuuid = Hxuuid;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getExpandName1() {
        return ExpandName1;
    }

    public void setExpandName1(String ExpandName1) {
        this.ExpandName1 = ExpandName1;
    }

    public String getExpandName2() {
        return ExpandName2;
    }

    public void setExpandName2(String ExpandName2) {
        this.ExpandName2 = ExpandName2;
    }

    public String getExpandName3() {
        return ExpandName3;
    }

    public void setExpandName3(String ExpandName3) {
        this.ExpandName3 = ExpandName3;
    }

    public String getExpandName4() {
        return ExpandName4;
    }

    public void setExpandName4(String ExpandName4) {
        this.ExpandName4 = ExpandName4;
    }

    public HomeInfo_List getHomeInfo() {
        return HomeInfo;
    }

    public void setHomeInfo(HomeInfo_List HomeInfo) {
        this.HomeInfo = HomeInfo;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean Selected) {
        this.Selected = Selected;
    }
}
