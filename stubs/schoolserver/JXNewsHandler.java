// Stand-in for the app's school backend: the JXNews controller (the school's own news).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * /V2.2/JXNews/GetList: the school's news publications (each a PublishTime and its NewsList of articles),
 * newest first, five to a page; the school is the parent's child's (cid) or the teacher's (SchoolId).
 */
class JXNewsHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    JXNewsHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        if (!"getlist".equals(action)) {
            return null;
        }
        JSONObject user = s.userById(p.get("uid"));
        if (user == null) {
            return SchoolServer.fail("用户不存在");
        }
        int schoolId;
        if (p.containsKey("cid")) {
            int cid = SchoolServer.intParam(p, 0, "cid");
            if (!s.hasChild(user, cid)) {
                return SchoolServer.fail("没有该学生");
            }
            schoolId = s.schoolOf(s.student(cid));
        } else {
            schoolId = SchoolServer.intParam(p, 0, "SchoolId");
        }
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < s.schoolNews.size(); i++) {
            JSONObject item = s.schoolNews.getJSONObject(i);
            if (item.getIntValue("SchoolId") == schoolId) {
                JSONArray list = item.getJSONArray("NewsList");
                item.put("NewsCount", list.size());
                item.put("NewsListJson", list.toJSONString());
                items.add(item);
            }
        }
        Map<String, String> paging = new HashMap<>(p);
        paging.put("pageSize", "5");
        JSONObject data = new JSONObject();
        data.put("Url", s.schoolNewsUrl);
        data.put("Data", SchoolServer.page(items, paging));
        return SchoolServer.ok("成功", data);
    }
}
