// Stand-in for the app's school backend: the JXNotice controller (notice counts).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * /V2.2/JXNotice/...: GetParentNewNoticeCount, GetTeacherNewNoticeCount (unread notices; AppendData is the count).
 * A notice in SchoolServer.notices: SchoolClassId (0 = whole school), CreateBy (uid), ReadBy (uids).
 */
class JXNoticeHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    JXNoticeHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        switch (action) {
            case "getparentnewnoticecount": {
                JSONObject user = s.userById(p.get("uid"));
                int cid = SchoolServer.intParam(p, 0, "cid");
                if (user == null || !s.hasChild(user, cid)) {
                    return SchoolServer.fail("没有该学生");
                }
                JSONObject student = s.student(cid);
                JSONArray classIds = new JSONArray();
                classIds.add(student.getIntValue("SchoolClassId"));
                return SchoolServer.ok("成功", unread(p.get("uid"), classIds));
            }
            case "getteachernewnoticecount": {
                JSONObject user = s.userById(p.get("uid"));
                if (user == null || !user.containsKey("Teacher")) {
                    return SchoolServer.fail("用户不存在");
                }
                return SchoolServer.ok("成功", unread(p.get("uid"), user.getJSONObject("Teacher").getJSONArray("SchoolClassIds")));
            }
            default:
                return null;
        }
    }

    private int unread(String uid, JSONArray classIds) {
        int count = 0;
        for (int i = 0; i < s.notices.size(); i++) {
            JSONObject notice = s.notices.getJSONObject(i);
            int classId = notice.getIntValue("SchoolClassId");
            JSONArray readBy = notice.getJSONArray("ReadBy");
            if ((classId == 0 || classIds.contains(classId)) && !uid.equals(notice.getString("CreateBy"))
                    && (readBy == null || !readBy.contains(uid))) {
                count++;
            }
        }
        return count;
    }
}
