/*
 * Builds each API endpoint by appending a path to HOST, grouping the user account calls and the
 * group news calls.
 */
package com.garlaria.knowtheschool_p;

/**
 * 接口地址
 */
public class RequestUrl {
    /**
     * These are compile-time constant strings, so javac inlines them into callers; after changing
     * HOST, those classes must be recompiled too, which a full build does.
     */
    public static final String HOST = "http://api.school.example/V2.2/";

    /**
     * For example, UserLogin is HOST followed by User/Login.
     */
    public static final String UserLogin = HOST + "User/Login";
    public static final String EDITPASSWORD = HOST + "User/EditPassword";
    public static final String EDITHEAD = HOST + "User/EditHead";
    public static final String SEND_VERiIFYCODE = HOST + "User/SendVerifyCode";
    public static final String VerifyMobile = HOST + "User/VerifyMobile";
    public static final String FORGET_PWD_SEND_VERiIFYCODE = HOST + "User/ForgetPwdSendVerifyCode";
    public static final String VerifyCodeByName = HOST + "User/VerifyCodeByName";
    public static final String ForgetPwd = HOST + "User/ForgetPwd";
    public static final String SUBMIT_SUGGESSTION = HOST + "User/Suggestion";

    public static final String GetNewsList = HOST + "JXGroup/GetNewsList";
    public static final String ReadNews = HOST + "JXGroup/ReadNews";
    public static final String CreateNews = HOST + "JXGroup/CreateNews";
    public static final String UpdateNews = HOST + "JXGroup/UpdateNews";
}
