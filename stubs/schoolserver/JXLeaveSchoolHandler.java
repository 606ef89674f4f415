// Stand-in for the app's school backend: the JXLeaveSchool controller (after-school detention).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

/**
 * /V2.2/JXLeaveSchool/...: GetDayState (today's detained students of the teacher's classes, by class),
 * GetMyClassStudent (the teacher's classes with their students; schoolCalssId picks one),
 * AddNoLeaveStudent (userIds, dTime, reason: one detention per student for today),
 * DeleteLeaveStudent (Id: one detention; else SchoolCalssId: all of today's in that class). The parents of the
 * student hear of a detention (inbox type 70) and of its cancelling (type 79).
 */
class JXLeaveSchoolHandler implements SchoolServer.Controller {
    private final SchoolServer s;
    private int nextId = 1;

    JXLeaveSchoolHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        JSONArray taught = SchoolServer.taughtClasses(s.userById(p.get("uid")));
        String today = LocalDate.now().toString();
        if (!Arrays.asList("getdaystate", "getmyclassstudent", "addnoleavestudent", "deleteleavestudent").contains(action)) {
            return null;
        }
        if (taught == null) {
            return SchoolServer.fail("没有权限");
        }
        switch (action) {
            case "getdaystate": {
                JSONArray result = new JSONArray();
                for (int i = 0; i < taught.size(); i++) {
                    JSONObject c = s.classInfo(s.schoolClass(taught.getIntValue(i)));
                    JSONArray students = new JSONArray();
                    for (int k = 0; k < s.detentions.size(); k++) {
                        JSONObject d = s.detentions.getJSONObject(k);
                        if (d.getIntValue("SchoolClassId") == c.getIntValue("SchoolClassId") && today.equals(d.getString("Date"))) {
                            JSONObject st = new JSONObject();
                            st.put("Id", d.getIntValue("Id"));
                            st.put("UserName", s.student(d.getIntValue("StudentId")).getString("StudentName"));
                            students.add(st);
                        }
                    }
                    if (students.size() > 0) {
                        c.put("StudentCount", students.size());
                        c.put("Students", students);
                        result.add(c);
                    }
                }
                return SchoolServer.ok("成功", result);
            }
            case "getmyclassstudent": {
                int only = SchoolServer.intParam(p, 0, "schoolCalssId");
                JSONArray result = new JSONArray();
                for (int i = 0; i < taught.size(); i++) {
                    if (only != 0 && only != taught.getIntValue(i)) {
                        continue;
                    }
                    JSONObject c = s.classInfo(s.schoolClass(taught.getIntValue(i)));
                    JSONArray students = new JSONArray();
                    for (JSONObject student : s.studentsOf(taught.getIntValue(i))) {
                        JSONObject st = new JSONObject();
                        st.put("UserId", student.getIntValue("StudentId"));
                        st.put("UserName", student.getString("StudentName"));
                        st.put("Head", student.getString("Head"));
                        students.add(st);
                    }
                    c.put("StudentCount", students.size());
                    c.put("Students", students);
                    result.add(c);
                }
                return SchoolServer.ok("成功", result);
            }
            case "addnoleavestudent": {
                String ids = p.get("userIds");
                if (ids == null || ids.trim().isEmpty() || p.get("reason") == null || p.get("reason").isEmpty()) {
                    return SchoolServer.fail("请选择学生并填写原因");
                }
                for (String id : ids.split(",")) {
                    JSONObject student = s.student(Integer.parseInt(id.trim()));
                    if (student == null || !taught.contains(student.getIntValue("SchoolClassId"))) {
                        return SchoolServer.fail("没有该学生");
                    }
                }
                for (String id : ids.split(",")) {
                    JSONObject student = s.student(Integer.parseInt(id.trim()));
                    JSONObject d = null;
                    for (int k = 0; k < s.detentions.size(); k++) {
                        JSONObject old = s.detentions.getJSONObject(k);
                        if (old.getIntValue("StudentId") == student.getIntValue("StudentId") && today.equals(old.getString("Date"))) {
                            d = old;   // a student is kept back once a day: the new reason and time replace the old
                        }
                    }
                    if (d == null) {
                        d = new JSONObject();
                        d.put("Id", nextId++);
                        d.put("StudentId", student.getIntValue("StudentId"));
                        d.put("SchoolClassId", student.getIntValue("SchoolClassId"));
                        d.put("Date", today);
                        s.detentions.add(d);
                    }
                    d.put("DTime", p.get("dTime"));
                    d.put("Reason", p.get("reason"));
                    d.put("CreateBy", p.get("uid"));
                    JSONObject message = new JSONObject();   // as BackSchoolMessageDetailActivity reads it (BackSchoolMsg)
                    message.put("StudentName", student.getString("StudentName"));
                    message.put("TeacherName", s.userById(p.get("uid")).getString("RealName"));
                    message.put("Reason", d.getString("Reason"));
                    message.put("DetentionTime", d.getString("DTime"));
                    for (String parent : s.parentsOf(student.getIntValue("StudentId"))) {
                        s.inbox(parent, 70, d.getIntValue("Id"), "留校通知", student.getString("StudentName") + "：" + d.getString("Reason"), message);
                    }
                }
                return SchoolServer.ok("添加成功", null);
            }
            case "deleteleavestudent": {
                int id = SchoolServer.intParam(p, 0, "Id");
                int classId = SchoolServer.intParam(p, 0, "SchoolCalssId");
                int removed = 0;
                for (int k = s.detentions.size() - 1; k >= 0; k--) {
                    JSONObject d = s.detentions.getJSONObject(k);
                    boolean match = id != 0 ? d.getIntValue("Id") == id : d.getIntValue("SchoolClassId") == classId;
                    if (match && today.equals(d.getString("Date")) && taught.contains(d.getIntValue("SchoolClassId"))) {
                        s.detentions.remove(k);
                        removed++;
                        JSONObject student = s.student(d.getIntValue("StudentId"));
                        JSONObject message = new JSONObject();   // BackSchoolMsg: the teacher who cancelled it
                        message.put("StudentName", student.getString("StudentName"));
                        message.put("TeacherName", s.userById(p.get("uid")).getString("RealName"));
                        message.put("Reason", d.getString("Reason"));
                        message.put("DetentionTime", d.getString("DTime"));
                        for (String parent : s.parentsOf(student.getIntValue("StudentId"))) {
                            s.inbox(parent, 79, d.getIntValue("Id"), "取消留校通知", student.getString("StudentName") + "的留校已取消", message);
                        }
                    }
                }
                return removed > 0 ? SchoolServer.ok("取消成功", null) : SchoolServer.fail("没有该留校记录");
            }
            default:
                return null;   // not reached
        }
    }
}
