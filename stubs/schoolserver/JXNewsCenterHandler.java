// Stand-in for the app's school backend: the JXNewsCenter controller (the inbox of app messages).
package schoolserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /V2.2/JXNewsCenter/GetList: the caller's (uid) inbox items, newest first, paged (_curPage), as entity.JXNewsList.
 * Items are put there by SchoolServer.inbox when a notice, homework, survey, activity or detention is created, a
 * detention is cancelled or a teacher signs a student in; the seeded school notices are there from the start.
 */
class JXNewsCenterHandler implements SchoolServer.Controller {
    private final SchoolServer s;

    JXNewsCenterHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        if (!action.equals("getlist")) {
            return null;
        }
        String uid = p.get("uid");
        if (s.userById(uid) == null) {
            return SchoolServer.fail("用户不存在");
        }
        List<JSONObject> items = new ArrayList<>();
        for (int i = s.inbox.size() - 1; i >= 0; i--) {
            JSONObject item = s.inbox.getJSONObject(i);
            if (uid.equals(item.getString("UserId"))) {
                JSONObject view = new JSONObject(new LinkedHashMap<>(item));
                view.remove("UserId");
                items.add(view);
            }
        }
        return SchoolServer.ok("成功", SchoolServer.page(items, p));
    }
}
