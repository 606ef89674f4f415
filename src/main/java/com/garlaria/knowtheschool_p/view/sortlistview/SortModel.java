/*
 * Holds one address-book contact as plain fields, each with a getter and setter and no checks.
 * Every field starts null except Type, which starts at 0. SortAdapter shows Name, Head and
 * Appellation1, and PinyinComparator orders contacts by SortLetters.
 */
package com.garlaria.knowtheschool_p.view.sortlistview;

/**
 * One contact of the A-Z address list, grouped by SortLetters.
 */
public class SortModel {

    private String UserId;
    private String Name;
    /**
     * Its first char is the row's header letter, so SortAdapter needs it non-empty. "@" sorts
     * first, "#" last, and other values sort in string order between them.
     */
    private String SortLetters;
    private String Account;
    /**
     * Handed to Universal Image Loader as the image URI for the row's round photo.
     */
    private String Head;
    private String Mobile;
    private String Phone;
    private String CompanyMoblie;
    private String Hxuuid;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int Type;
    /**
     * The only appellation SortAdapter shows. Appellation2 to Appellation4 are not read there.
     */
    private String Appellation1;
    private String Appellation2;
    private String Appellation3;
    private String Appellation4;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getSortLetters() {
        return SortLetters;
    }

    public void setSortLetters(String SortLetters) {
        this.SortLetters = SortLetters;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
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

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getCompanyMoblie() {
        return CompanyMoblie;
    }

    public void setCompanyMoblie(String CompanyMoblie) {
        this.CompanyMoblie = CompanyMoblie;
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

    public String getAppellation1() {
        return Appellation1;
    }

    public void setAppellation1(String Appellation1) {
        this.Appellation1 = Appellation1;
    }

    public String getAppellation2() {
        return Appellation2;
    }

    public void setAppellation2(String Appellation2) {
        this.Appellation2 = Appellation2;
    }

    public String getAppellation3() {
        return Appellation3;
    }

    public void setAppellation3(String Appellation3) {
        this.Appellation3 = Appellation3;
    }

    public String getAppellation4() {
        return Appellation4;
    }

    public void setAppellation4(String Appellation4) {
        this.Appellation4 = Appellation4;
    }
}
