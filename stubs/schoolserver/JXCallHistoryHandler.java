// Stand-in for the app's school backend: the JXCallHistory controller (the calls made from the address book).
package schoolserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * /V2.2/JXCallHistory/...: Create (uid, Mobile, CallUserId) records a call the user makes; GetList (uid, Page,
 * optional CallUserId) pages the user's calls newest first, as the app's Phone_Base (Page, TotalPage, TotalCount,
 * Items of Phone); Update (uid, Id, Notice) sets a call's remark; Delete (uid, Id) removes one call; DeleteAll (uid,
 * optional CallUserId) removes the user's calls (with that contact). A record in SchoolServer.calls: Id, UserId,
 * CallUserId, Mobile, DayTime (yyyy-MM-dd HH:mm:ss), Notice; the seed holds a few.
 */
class JXCallHistoryHandler implements SchoolServer.Controller {
    private final SchoolServer s;
    private int lastId;

    JXCallHistoryHandler(SchoolServer s) {
        this.s = s;
        for (int i = 0; i < s.calls.size(); i++) {
            lastId = Math.max(lastId, s.calls.getJSONObject(i).getIntValue("Id"));
        }
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        String uid = p.get("uid");
        if (s.userById(uid) == null) {
            return SchoolServer.fail("用户不存在");
        }
        String callUserId = p.getOrDefault("CallUserId", "");
        switch (action) {
            case "create": {
                if (s.userById(callUserId) == null) {
                    return SchoolServer.fail("联系人不存在");
                }
                JSONObject call = new JSONObject();
                call.put("Id", ++lastId);
                call.put("UserId", uid);
                call.put("CallUserId", Integer.parseInt(callUserId));
                call.put("Mobile", p.getOrDefault("Mobile", ""));
                call.put("DayTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                call.put("Notice", "");
                s.calls.add(call);
                return SchoolServer.ok("成功", null);
            }
            case "getlist": {
                List<JSONObject> items = new ArrayList<>();
                for (int i = s.calls.size() - 1; i >= 0; i--) {
                    JSONObject call = s.calls.getJSONObject(i);
                    if (mine(call, uid, callUserId)) {
                        items.add(item(call));
                    }
                }
                items.sort((a, b) -> b.getString("DayTime").compareTo(a.getString("DayTime")));
                Map<String, String> paging = new HashMap<>(p);
                paging.put("page", p.get("Page"));
                JSONObject page = SchoolServer.page(items, paging);
                page.put("TotalCount", page.remove("Total"));
                return SchoolServer.ok("成功", page);
            }
            case "update":
            case "delete": {
                JSONObject call = find(uid, SchoolServer.intParam(p, 0, "Id"));
                if (call == null) {
                    return SchoolServer.fail("通话记录不存在");
                }
                if (action.equals("update")) {
                    call.put("Notice", p.getOrDefault("Notice", ""));
                } else {
                    s.calls.remove(call);
                }
                return SchoolServer.ok("成功", null);
            }
            case "deleteall":
                s.calls.removeIf(call -> mine((JSONObject) call, uid, callUserId));
                return SchoolServer.ok("成功", null);
            default:
                return null;
        }
    }

    /** Whether the call is one the user made (to the contact, if one is named). */
    private static boolean mine(JSONObject call, String uid, String callUserId) {
        return call.getString("UserId").equals(uid) && (callUserId.isEmpty() || call.getString("CallUserId").equals(callUserId));
    }

    private JSONObject find(String uid, int id) {
        for (int i = 0; i < s.calls.size(); i++) {
            JSONObject call = s.calls.getJSONObject(i);
            if (call.getIntValue("Id") == id && call.getString("UserId").equals(uid)) {
                return call;
            }
        }
        return null;
    }

    /** A record as the app's Phone reads it, with the contact's name and photo. */
    private JSONObject item(JSONObject call) {
        JSONObject item = new JSONObject();
        item.putAll(call);
        JSONObject contact = s.userById(call.getString("CallUserId"));
        item.put("CallUserName", contact.getString("RealName"));
        item.put("CallUserHead", contact.getString("Head"));
        item.put("DayTimeEx", call.getString("DayTime").substring(5, 16));
        return item;
    }
}
