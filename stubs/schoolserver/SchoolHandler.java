// Stand-in for the app's school backend: the School controller (a teacher's classes and subjects).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * /V2.2/School/...: GetMyClass (the classes the teacher teaches), GetMySubject (the subjects they teach).
 */
class SchoolHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    SchoolHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        switch (action) {
            case "getmyclass": {
                JSONObject user = s.userById(p.get("uid"));
                if (user == null || !user.containsKey("Teacher")) {
                    return SchoolServer.fail("您不是老师");
                }
                JSONArray result = new JSONArray();
                for (Object id : user.getJSONObject("Teacher").getJSONArray("SchoolClassIds")) {
                    JSONObject c = s.schoolClass((Integer) id);
                    JSONObject item = new JSONObject();
                    item.put("SchoolId", s.school.getIntValue("SchoolId"));
                    item.put("SchoolClassId", c.getString("SchoolClassId"));
                    item.put("SchoolClassName", c.getString("SchoolClassName"));
                    item.put("GradeName", c.getString("GradeName"));
                    item.put("ClassName", c.getString("SchoolClassName").substring(c.getString("GradeName").length()));
                    item.put("ClassNo", c.getString("ClassNo"));
                    item.put("GradeSort", c.getString("GradeSort"));
                    item.put("PeriodId", "6");
                    item.put("PeriodName", "小学");
                    int count = 0;
                    for (int i = 0; i < s.students.size(); i++) {
                        if (s.students.getJSONObject(i).getIntValue("SchoolClassId") == (Integer) id) {
                            count++;
                        }
                    }
                    item.put("StudentCount", String.valueOf(count));
                    item.put("Graduation", "0");
                    result.add(item);
                }
                return SchoolServer.ok("成功", result);
            }
            case "getmysubject": {
                JSONObject user = s.userById(p.get("uid"));
                if (user == null || !user.containsKey("Teacher")) {
                    return SchoolServer.fail("您不是老师");
                }
                JSONArray ids = user.getJSONObject("Teacher").getJSONArray("SubjectIds");
                JSONArray result = new JSONArray();
                JSONArray all = s.school.getJSONArray("subjects");
                for (int i = 0; i < all.size(); i++) {
                    if (ids.contains(all.getJSONObject(i).getInteger("Id"))) {
                        result.add(all.getJSONObject(i));
                    }
                }
                return SchoolServer.ok("成功", result);
            }
            default:
                return null;
        }
    }
}
