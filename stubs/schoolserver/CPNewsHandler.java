// Stand-in for the app's school backend: the CPNews controller (news lists).
package schoolserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /V2.2/CPNews/...: GetNoUserList (public news, SchoolId 0) and GetList (the user's school news), paged.
 */
class CPNewsHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    CPNewsHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        switch (action) {
            case "getnouserlist":
                return reply(0, p);
            case "getlist": {
                JSONObject user = s.userById(p.get("uid"));
                if (user == null) {
                    return SchoolServer.fail("用户不存在");
                }
                if (p.containsKey("cid")) {
                    int cid = SchoolServer.intParam(p, 0, "cid");
                    if (!s.hasChild(user, cid)) {
                        return SchoolServer.fail("没有该学生");
                    }
                    JSONObject student = s.student(cid);
                    return reply(s.schoolOf(student), p);
                }
                return reply(SchoolServer.intParam(p, 0, "SchoolId"), p);
            }
            default:
                return null;
        }
    }

    private JSONObject reply(int schoolId, Map<String, String> p) {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < s.news.size(); i++) {
            if (s.news.getJSONObject(i).getIntValue("SchoolId") == schoolId) {
                items.add(s.news.getJSONObject(i));
            }
        }
        JSONObject data = new JSONObject();
        data.put("Url", s.newsUrl);
        data.put("Data", SchoolServer.page(items, p));
        return SchoolServer.ok("成功", data);
    }
}
