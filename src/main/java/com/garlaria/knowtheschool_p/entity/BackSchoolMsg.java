/*
 * Holds one detention notice as four independent strings: the student, the teacher who was
 * notified, the reason and the detention time. It is Serializable with no explicit
 * serialVersionUID, so adding, removing or renaming a field changes the default serial version,
 * and copies serialized before the change no longer read back.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

public class BackSchoolMsg implements Serializable {

    //学生姓名
    private String StudentName;

    //通知老师
    private String TeacherName;

    //滞留原因
    private String Reason;
    //滞留时间
    private String DetentionTime;

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getDetentionTime() {
        return DetentionTime;
    }

    public void setDetentionTime(String detentionTime) {
        DetentionTime = detentionTime;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }
}
