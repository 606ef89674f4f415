// Stand-in for the app's school backend: the JXCommon controller (service tiles, identities).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Map;

/**
 * /V2.2/JXCommon/...: GetNoUserApp, GetUserApp, GetUserIdentity, ChangeIdentity, GetSchoolStudent.
 */
class JXCommonHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    JXCommonHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        switch (action) {
            case "getnouserapp":
                return SchoolServer.ok("成功", s.touristApps);
            case "getuserapp": {
                JSONObject user = s.userById(p.get("uid"));
                if (user == null) {
                    return SchoolServer.fail("用户不存在");
                }
                int userType = SchoolServer.intParam(p, user.getIntValue("LogType"), "userType");
                JSONArray groups = new JSONArray();
                for (int i = 0; i < s.userApps.size(); i++) {
                    JSONObject group = s.userApps.getJSONObject(i).clone();
                    JSONArray items = new JSONArray();
                    for (int j = 0; j < group.getJSONArray("Items").size(); j++) {
                        JSONObject item = group.getJSONArray("Items").getJSONObject(j);
                        if (item.getIntValue("UserTypeId") == 0 || item.getIntValue("UserTypeId") == userType) {
                            items.add(item);
                        }
                    }
                    if (items.size() > 0) {
                        group.put("Items", items);
                        groups.add(group);
                    }
                }
                return SchoolServer.ok("成功", groups);
            }
            case "getuseridentity": {
                JSONObject user = s.userById(p.get("uid"));
                if (user == null) {
                    return SchoolServer.fail("用户不存在");
                }
                return SchoolServer.ok("成功", s.identities(user));
            }
            case "changeidentity": {
                JSONObject user = s.userById(p.get("uid"));
                if (user == null) {
                    return SchoolServer.fail("用户不存在");
                }
                int userType = SchoolServer.intParam(p, 0, "userTypeId");
                int childId = userType == 3 ? SchoolServer.intParam(p, 0, "ChildId") : 0;
                JSONArray identities = s.identities(user);
                for (int i = 0; i < identities.size(); i++) {
                    JSONObject identity = identities.getJSONObject(i);
                    if (identity.getIntValue("UserType") == userType && identity.getIntValue("ChildId") == childId) {
                        user.put("LogType", userType);
                        user.put("ChildId", childId);
                        return SchoolServer.ok("切换成功", s.loginData(user));
                    }
                }
                return SchoolServer.fail("没有该身份");
            }
            case "getschoolstudent": {
                // a teacher's attendance list: every class of the school with its students and today's last card state
                if (SchoolServer.taughtClasses(s.userById(p.get("uid"))) == null
                        || SchoolServer.intParam(p, 0, "schoolId") != s.school.getIntValue("SchoolId")) {
                    return SchoolServer.fail("没有权限");
                }
                String today = LocalDate.now().toString();
                JSONArray classes = s.school.getJSONArray("classes");
                JSONArray result = new JSONArray();
                for (int i = 0; i < classes.size(); i++) {
                    JSONObject c = s.classInfo(classes.getJSONObject(i));
                    JSONArray students = new JSONArray();
                    for (JSONObject student : s.studentsOf(c.getIntValue("SchoolClassId"))) {
                        int state = -1;
                        for (int k = 0; k < s.cardLog.size(); k++) {
                            JSONObject record = s.cardLog.getJSONObject(k);
                            if (record.getIntValue("StudentId") == student.getIntValue("StudentId")
                                    && record.getString("Time").startsWith(today)) {
                                state = record.getIntValue("OptType");
                            }
                        }
                        JSONObject st = new JSONObject();
                        st.put("UserId", student.getIntValue("StudentId"));
                        st.put("UserName", student.getString("StudentName"));
                        st.put("Head", student.getString("Head"));
                        st.put("StudentState", state);
                        students.add(st);
                    }
                    c.put("StudentCount", students.size());
                    c.put("Students", students);
                    result.add(c);
                }
                return SchoolServer.ok("成功", result);
            }
            default:
                return null;
        }
    }
}
