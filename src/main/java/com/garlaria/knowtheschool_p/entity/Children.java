/*
 * Describes one child linked to the current user: the child's id, name and ID card number, and the
 * user's relation to the child. All are plain fields with no validation. Unlike several sibling
 * entities it is not Serializable, so it cannot be written to an object stream.
 */
package com.garlaria.knowtheschool_p.entity;

public class Children {

    //学生Id
    private String StudentId;

    //用户姓名
    private String StudentName;

    //与孩子的关系
    private String RealtionName;

    //与孩子的关系Id
    private int RelationId;

    //学生身份证号码
    private String IdCard;

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    /**
     * The relation is kept twice, as this numeric id and as the RealtionName text. Each setter
     * updates only its own field, so callers must set both to keep them matching.
     */
    public int getRelationId() {
        return RelationId;
    }

    public void setRelationId(int relationId) {
        RelationId = relationId;
    }

    public String getRealtionName() {
        return RealtionName;
    }

    public void setRealtionName(String realtionName) {
        RealtionName = realtionName;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }
}
