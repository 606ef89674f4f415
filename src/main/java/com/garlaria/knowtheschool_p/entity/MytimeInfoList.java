/*
 * Stores three string values, SchoolId, DayTime and OptType, with plain getters and setters and no
 * checks.
 */
package com.garlaria.knowtheschool_p.entity;

public class MytimeInfoList {
    /**
     * SchoolId is a String, not an int, and all three fields default to null.
     */
    private String SchoolId;

    private String DayTime;
    private String OptType;

    public String getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }

    public String getDayTime() {
        return DayTime;
    }

    public void setDayTime(String dayTime) {
        DayTime = dayTime;
    }

    public String getOptType() {
        return OptType;
    }

    public void setOptType(String optType) {
        OptType = optType;
    }
}
