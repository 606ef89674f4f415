// Stand-in for the app's school backend: the JXHomeWork controller (homework).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /V2.2/JXHomeWork/...: Create, TeacherGetList, ParentGetList, Get, Delete.
 * A homework in SchoolServer.homeworks: Id, Day (yyyy-MM-dd it was given), SchoolClassIds, SubjectId,
 * Infos, CreateBy (uid), CreateTime, Resources (picture URLs, paths under FileServiceHandler.FILE_HOST as uploaded).
 */
class JXHomeWorkHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    JXHomeWorkHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        JSONObject user = s.userById(p.get("uid"));
        if (user == null) {
            return SchoolServer.fail("用户不存在");
        }
        switch (action) {
            case "create": {
                if (!user.containsKey("Teacher")) {
                    return SchoolServer.fail("您不是老师");
                }
                JSONObject teacher = user.getJSONObject("Teacher");
                int subjectId = SchoolServer.intParam(p, 0, "SubjectId");
                if (!teacher.getJSONArray("SubjectIds").contains(subjectId)) {
                    return SchoolServer.fail("请选择学科");
                }
                JSONArray classIds = new JSONArray();
                for (String id : String.valueOf(p.get("SchoolClassIdsStr")).split(",")) {
                    if (id.trim().length() > 0) {
                        if (!teacher.getJSONArray("SchoolClassIds").contains(Integer.parseInt(id.trim()))) {
                            return SchoolServer.fail("不能给该班级布置作业");
                        }
                        classIds.add(Integer.parseInt(id.trim()));
                    }
                }
                if (classIds.isEmpty()) {
                    return SchoolServer.fail("请选择班级");
                }
                if (p.get("Infos") == null || p.get("Infos").trim().isEmpty()) {
                    return SchoolServer.fail("请输入内容");
                }
                JSONArray resources = new JSONArray();
                for (String url : String.valueOf(p.get("Resources")).split(",")) {
                    if (url.trim().length() > 0 && !"null".equals(url)) {
                        resources.add(url.trim());
                    }
                }
                Date now = new Date();
                JSONObject homework = new JSONObject();
                homework.put("Id", ++s.lastHomeworkId);
                homework.put("Day", new SimpleDateFormat("yyyy-MM-dd").format(now));
                homework.put("SchoolClassIds", classIds);
                homework.put("SubjectId", subjectId);
                homework.put("Infos", p.get("Infos"));
                homework.put("CreateBy", user.getString("UserId"));
                homework.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
                homework.put("Resources", resources);
                s.homeworks.add(homework);
                Set<String> parents = new LinkedHashSet<>();   // of the classes' students, each once
                for (int i = 0; i < s.students.size(); i++) {
                    if (classIds.contains(s.students.getJSONObject(i).getIntValue("SchoolClassId"))) {
                        parents.addAll(s.parentsOf(s.students.getJSONObject(i).getIntValue("StudentId")));
                    }
                }
                JSONObject view = view(homework, classIds.getIntValue(0), user);
                for (String parent : parents) {
                    s.inbox(parent, 30, homework.getIntValue("Id"), view.getString("SubjectName") + "作业", view.getString("Infos"), null);
                }
                return SchoolServer.ok("发送成功", null);
            }
            case "teachergetlist": {
                if (!user.containsKey("Teacher")) {
                    return SchoolServer.fail("您不是老师");
                }
                JSONArray result = new JSONArray();
                for (Object id : user.getJSONObject("Teacher").getJSONArray("SchoolClassIds")) {
                    JSONObject group = new JSONObject();
                    group.put("SchoolClassId", String.valueOf(id));
                    group.put("SchoolClassName", s.schoolClass((Integer) id).getString("SchoolClassName"));
                    group.put("HomeWorks", onDay((Integer) id, p.get("DayTime"), user));
                    result.add(group);
                }
                return SchoolServer.ok("成功", result);
            }
            case "parentgetlist": {
                int cid = SchoolServer.intParam(p, 0, "cid");
                if (!s.hasChild(user, cid)) {
                    return SchoolServer.fail("没有该学生");
                }
                return SchoolServer.ok("成功", SchoolServer.page(onDay(s.student(cid).getIntValue("SchoolClassId"), p.get("DayTime"), user), p));
            }
            case "get": {
                JSONObject homework = find(SchoolServer.intParam(p, 0, "Id"));
                if (homework == null) {
                    return SchoolServer.fail("作业不存在");
                }
                return SchoolServer.ok("成功", view(homework, homework.getJSONArray("SchoolClassIds").getIntValue(0), user));
            }
            case "delete": {
                JSONObject homework = find(SchoolServer.intParam(p, 0, "Id"));
                if (homework == null) {
                    return SchoolServer.fail("作业不存在");
                }
                if (!user.getString("UserId").equals(homework.getString("CreateBy"))) {
                    return SchoolServer.fail("只能删除自己布置的作业");
                }
                s.homeworks.remove(homework);
                return SchoolServer.ok("删除成功", null);
            }
            default:
                return null;
        }
    }

    private JSONObject find(int id) {
        for (int i = 0; i < s.homeworks.size(); i++) {
            if (s.homeworks.getJSONObject(i).getIntValue("Id") == id) {
                return s.homeworks.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The class's homework given on that day, newest first, as the app reads it (ParentGetListList). A row carries
     * no Resources: the detail adds those of the row to those of the Get reply, which the inbox's detail reads alone.
     */
    private List<JSONObject> onDay(int classId, String day, JSONObject user) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = s.homeworks.size() - 1; i >= 0; i--) {
            JSONObject homework = s.homeworks.getJSONObject(i);
            if (homework.getString("Day").equals(day) && homework.getJSONArray("SchoolClassIds").contains(classId)) {
                JSONObject row = view(homework, classId, user);
                row.put("Resources", new JSONArray());
                result.add(row);
            }
        }
        return result;
    }

    private JSONObject view(JSONObject homework, int classId, JSONObject user) {
        String subjectName = "";
        JSONArray subjects = s.school.getJSONArray("subjects");
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.getJSONObject(i).getIntValue("Id") == homework.getIntValue("SubjectId")) {
                subjectName = subjects.getJSONObject(i).getString("Name");
            }
        }
        String day = homework.getString("Day");
        JSONObject v = new JSONObject();
        v.put("Id", homework.getIntValue("Id"));
        v.put("Day", day.substring(8));
        v.put("Year", day.substring(0, 4));
        v.put("Month", day.substring(5, 7));
        v.put("DayTime", day);
        v.put("SubjectId", homework.getIntValue("SubjectId"));
        v.put("SubjectName", subjectName);
        v.put("SubjectUrl", "");
        v.put("Infos", homework.getString("Infos"));
        v.put("CreateTime", homework.getString("CreateTime"));
        v.put("TimeStr", homework.getString("CreateTime").substring(0, 16));
        v.put("CreateBy", homework.getString("CreateBy"));
        v.put("TeacherName", s.userById(homework.getString("CreateBy")).getString("RealName"));
        v.put("SchoolClassId", String.valueOf(classId));
        v.put("SchoolClassName", s.schoolClass(classId).getString("SchoolClassName"));
        v.put("IsDel", "0");
        v.put("IsMy", user.getString("UserId").equals(homework.getString("CreateBy")) ? "1" : "0");
        JSONArray resources = new JSONArray();
        JSONArray urls = homework.getJSONArray("Resources");
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.getString(i);
            boolean onFileHost = url.indexOf("://") < 0;
            int path = onFileHost ? 0 : Math.max(0, url.indexOf('/', url.indexOf("://") + 3));
            JSONObject r = new JSONObject();
            r.put("Id", homework.getIntValue("Id") * 100 + i + 1);
            r.put("Types", "1");
            r.put("Host", onFileHost ? FileServiceHandler.FILE_HOST : url.substring(0, path));
            r.put("Urls", url.substring(path));
            r.put("HomeWorkId", homework.getString("Id"));
            r.put("CreateTime", homework.getString("CreateTime"));
            resources.add(r);
        }
        v.put("Resources", resources);
        return v;
    }
}
