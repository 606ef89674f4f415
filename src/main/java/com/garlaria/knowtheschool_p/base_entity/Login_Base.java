/*
 * Holds the reply of a sign-in as a result code, a message and one AppendDataBean profile. The
 * profile nests further: a list of Teacher entries and a ParentBean that itself holds a list of
 * Children. Every getter returns its field as stored and every setter replaces it, with no checks,
 * copies or derived values, so a caller reading down to the children must check each level for
 * null.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.Children;
import com.garlaria.knowtheschool_p.entity.Teacher;

import java.util.List;

/**
 * Reply of login and of switching identity: the user's profile.
 */
public class Login_Base {

    private int ResultType;
    private String Message;
    /**
     * getAppendData returns null until setAppendData stores a profile, so chained calls such as
     * getAppendData().getParent() need a null check first.
     */
    private AppendDataBean AppendData;

    public int getResultType() {
        return ResultType;
    }

    public void setResultType(int ResultType) {
        this.ResultType = ResultType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public AppendDataBean getAppendData() {
        return AppendData;
    }

    public void setAppendData(AppendDataBean AppendData) {
        this.AppendData = AppendData;
    }

    /**
     * Static nested so it can be created on its own, without an enclosing Login_Base; ParentBean
     * is nested one level deeper in the same way.
     */
    public static class AppendDataBean {

        /**
         * String fields in this bean default to null and int fields to 0 until their setters run,
         * so an int flag such as IsVerifyMobile that was never set cannot be told apart from one
         * set to 0.
         */
        private String UserId;
        private String Account;
        private String RealName;
        private String NickName;
        private String Head;
        /**
         * Sex is stored as an int code, not text; this class does not map its values to labels.
         */
        private int Sex;
        /**
         * Birthday is held as text; no date parsing or format check happens here.
         */
        private String Birthday;
        private String Mobile;
        private int IsVerifyMobile;
        private String Email;
        private int IsVerifyEmail;
        private String Tel;
        private String IdCard;
        private String QQ;
        private String Address;
        private String ZipCode;
        private String CityId;
        private String CityName;
        private int IsRealVerify;
        /**
         * Token is kept as the given string; nothing in this class checks, refreshes or clears it.
         */
        private String Token;
        private String OrgName;
        private int IsOrgAdmin;
        private String OrgPosition;
        private String UserTypes;
        /**
         * LogType and LogTypeName are separate fields set independently, so nothing here keeps the
         * name in step with the code.
         */
        private int LogType;
        private String LogTypeName;
        private String TeacherSubject;
        /**
         * Student and Bureaus are plain strings, unlike Teacher which is a typed list; any
         * structure inside them is left to the caller to read.
         */
        private String Student;
        private String Bureaus;
        /**
         * The field shares its name with its element type. In type positions such as List<Teacher>
         * Java still reads Teacher as the class, but in an expression inside this bean a bare
         * Teacher means the field, so static members of the Teacher class must be reached through
         * its full name here.
         */
        private List<Teacher> Teacher;
        /**
         * Null until setParent runs; the children list is reachable only through this wrapper, so
         * reading it takes getParent().getChildren() with a null check at each step.
         */
        private ParentBean Parent;

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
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

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getHead() {
            return Head;
        }

        public void setHead(String Head) {
            this.Head = Head;
        }

        public int getSex() {
            return Sex;
        }

        public void setSex(int Sex) {
            this.Sex = Sex;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String Birthday) {
            this.Birthday = Birthday;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public int getIsVerifyMobile() {
            return IsVerifyMobile;
        }

        public void setIsVerifyMobile(int IsVerifyMobile) {
            this.IsVerifyMobile = IsVerifyMobile;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public int getIsVerifyEmail() {
            return IsVerifyEmail;
        }

        public void setIsVerifyEmail(int IsVerifyEmail) {
            this.IsVerifyEmail = IsVerifyEmail;
        }

        public String getTel() {
            return Tel;
        }

        public void setTel(String Tel) {
            this.Tel = Tel;
        }

        public String getIdCard() {
            return IdCard;
        }

        public void setIdCard(String IdCard) {
            this.IdCard = IdCard;
        }

        public String getQQ() {
            return QQ;
        }

        public void setQQ(String QQ) {
            this.QQ = QQ;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getZipCode() {
            return ZipCode;
        }

        public void setZipCode(String ZipCode) {
            this.ZipCode = ZipCode;
        }

        public String getCityId() {
            return CityId;
        }

        public void setCityId(String CityId) {
            this.CityId = CityId;
        }

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String CityName) {
            this.CityName = CityName;
        }

        public int getIsRealVerify() {
            return IsRealVerify;
        }

        public void setIsRealVerify(int IsRealVerify) {
            this.IsRealVerify = IsRealVerify;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getOrgName() {
            return OrgName;
        }

        public void setOrgName(String OrgName) {
            this.OrgName = OrgName;
        }

        public int getIsOrgAdmin() {
            return IsOrgAdmin;
        }

        public void setIsOrgAdmin(int IsOrgAdmin) {
            this.IsOrgAdmin = IsOrgAdmin;
        }

        public String getOrgPosition() {
            return OrgPosition;
        }

        public void setOrgPosition(String OrgPosition) {
            this.OrgPosition = OrgPosition;
        }

        public String getUserTypes() {
            return UserTypes;
        }

        public void setUserTypes(String UserTypes) {
            this.UserTypes = UserTypes;
        }

        public int getLogType() {
            return LogType;
        }

        public void setLogType(int LogType) {
            this.LogType = LogType;
        }

        public String getLogTypeName() {
            return LogTypeName;
        }

        public void setLogTypeName(String LogTypeName) {
            this.LogTypeName = LogTypeName;
        }

        public String getTeacherSubject() {
            return TeacherSubject;
        }

        public void setTeacherSubject(String TeacherSubject) {
            this.TeacherSubject = TeacherSubject;
        }

        public String getStudent() {
            return Student;
        }

        public void setStudent(String Student) {
            this.Student = Student;
        }

        public String getBureaus() {
            return Bureaus;
        }

        public void setBureaus(String Bureaus) {
            this.Bureaus = Bureaus;
        }

        public List<Teacher> getTeacher() {
            return Teacher;
        }

        /**
         * Stores the list passed in, not a copy, so later changes the caller makes to it show
         * through getTeacher.
         */
        public void setTeacher(List<Teacher> Teacher) {
            this.Teacher = Teacher;
        }

        public ParentBean getParent() {
            return Parent;
        }

        public void setParent(ParentBean Parent) {
            this.Parent = Parent;
        }

        public static class ParentBean {

            /**
             * Same naming rule as Teacher above: the field and its element type are both called
             * Children, and in expressions inside ParentBean the bare name means the field.
             */
            private List<Children> Children;

            public List<Children> getChildren() {
                return Children;
            }

            public void setChildren(List<Children> Children) {
                this.Children = Children;
            }
        }
    }
}
