// Stand-in for the app's school backend: the JXSchoolCard controller (the school card's attendance records).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * /V2.2/JXSchoolCard/...: GetUserLog (a student's month: one Day per day of the month with its records),
 * UserLogin (a teacher signs a student in now: a record with OptType 2; the parents get an inbox item, type 40).
 */
class JXSchoolCardHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    JXSchoolCardHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        JSONObject user = s.userById(p.get("uid"));
        switch (action) {
            case "getuserlog": {
                int cid = SchoolServer.intParam(p, 0, "cid");
                if (user == null || s.student(cid) == null
                        || !(SchoolServer.taughtClasses(user) != null || s.hasChild(user, cid))) {
                    return SchoolServer.fail("没有该学生");
                }
                YearMonth month = YearMonth.of(SchoolServer.intParam(p, 0, "year"), SchoolServer.intParam(p, 0, "month"));
                JSONArray days = new JSONArray();
                for (int day = 1; day <= month.lengthOfMonth(); day++) {
                    String date = month.atDay(day).toString();
                    JSONArray infos = new JSONArray();
                    for (int i = 0; i < s.cardLog.size(); i++) {
                        JSONObject record = s.cardLog.getJSONObject(i);
                        if (record.getIntValue("StudentId") == cid && record.getString("Time").startsWith(date)) {
                            JSONObject info = new JSONObject();
                            info.put("SchoolId", record.getString("SchoolId"));
                            info.put("DayTime", record.getString("Time").substring(11));
                            info.put("OptType", record.getString("OptType"));
                            infos.add(info);
                        }
                    }
                    JSONObject d = new JSONObject();
                    d.put("Day", String.valueOf(day));
                    d.put("InfoList", infos);
                    days.add(d);
                }
                return SchoolServer.ok("成功", days);
            }
            case "userlogin": {
                int studentId = SchoolServer.intParam(p, 0, "UserId");
                if (SchoolServer.taughtClasses(user) == null || s.student(studentId) == null
                        || SchoolServer.intParam(p, 0, "SchoolId") != s.schoolOf(s.student(studentId))) {
                    return SchoolServer.fail("没有该学生");
                }
                JSONObject record = new JSONObject();
                record.put("StudentId", studentId);
                record.put("SchoolId", s.schoolOf(s.student(studentId)));
                record.put("Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                record.put("OptType", 2);
                s.cardLog.add(record);
                String name = s.student(studentId).getString("StudentName");
                for (String parent : s.parentsOf(studentId)) {   // opens the child's calendar
                    s.inbox(parent, 40, studentId, "考勤通知", name + "已由" + user.getString("RealName") + "签到 " + record.getString("Time").substring(11), null);
                }
                return SchoolServer.ok("签到成功", null);
            }
            default:
                return null;
        }
    }
}
