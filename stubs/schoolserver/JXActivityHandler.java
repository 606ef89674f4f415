// Stand-in for the app's school backend: the JXActivity controller (school activities, joining).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * /V2.2/JXActivity/...: Create (a teacher: Title, Contents, BeginTime, EndTime, UserLimit, UserIdsStr "id,id,",
 * ImageUrl, Place), GetList (_curPage; IsValid 0: the activities the user created or was sent, 1: those they
 * created; JXActivity items), GetModel (Id; the app's GetModel with Users, one per recipient), Join and Out (a
 * recipient; joining past UserLimit is refused), Delete (the creator cancels it: it is removed).
 * An activity in SchoolServer.activities: Id, Title, Contents, BeginTime, EndTime (yyyy-MM-dd HH:mm), Place,
 * ImageUrl (a path under the upload host), UserLimit, CreateBy (uid), CreateTime, Recipients (uids), Joined (uids).
 */
class JXActivityHandler implements SchoolServer.Controller {
    private final SchoolServer s;
    private int lastId;

    JXActivityHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        String uid = p.get("uid");
        JSONObject user = s.userById(uid);
        if (user == null) {
            return SchoolServer.fail("用户不存在");
        }
        if (action.equals("create")) {
            return create(user, p);
        }
        if (action.equals("getlist")) {
            boolean mine = SchoolServer.intParam(p, 0, "IsValid") == 1;
            List<JSONObject> items = new ArrayList<>();
            for (int i = s.activities.size() - 1; i >= 0; i--) {
                JSONObject a = s.activities.get(i);
                if (uid.equals(a.getString("CreateBy")) || !mine && a.getJSONArray("Recipients").contains(uid)) {
                    items.add(item(a, uid));
                }
            }
            return SchoolServer.ok("成功", SchoolServer.page(items, p));
        }
        JSONObject a = activity(SchoolServer.intParam(p, 0, "Id"));
        boolean creator = a != null && uid.equals(a.getString("CreateBy"));
        if (a == null || !creator && !a.getJSONArray("Recipients").contains(uid)) {
            return SchoolServer.fail("活动不存在");
        }
        JSONArray joined = a.getJSONArray("Joined");
        switch (action) {
            case "getmodel": {
                JSONObject model = item(a, uid);
                model.remove("ActivityStates");
                model.remove("Users");
                JSONArray users = new JSONArray();
                JSONArray recipients = a.getJSONArray("Recipients");
                for (int i = 0; i < recipients.size(); i++) {
                    JSONObject recipient = s.userById(recipients.getString(i));
                    JSONObject u = new JSONObject();
                    u.put("JXActivityId", a.getIntValue("Id"));
                    u.put("UserId", recipient.getIntValue("UserId"));
                    u.put("States", 1);
                    u.put("SignStates", joined.contains(recipients.getString(i)) ? 2 : 1);
                    u.put("UserName", recipient.getString("RealName"));
                    u.put("UserHead", recipient.getString("Head"));
                    users.add(u);
                }
                model.put("Users", users);
                return SchoolServer.ok("成功", model);
            }
            case "join": {
                if (creator && !a.getJSONArray("Recipients").contains(uid) || ended(a)) {
                    return SchoolServer.fail(ended(a) ? "活动已结束" : "不能报名自己发起的活动");
                }
                if (joined.contains(uid)) {
                    return SchoolServer.fail("您已报名该活动");
                }
                if (a.getIntValue("UserLimit") > 0 && joined.size() >= a.getIntValue("UserLimit")) {
                    return SchoolServer.fail("报名人数已满");
                }
                joined.add(uid);
                return SchoolServer.ok("报名成功", null);
            }
            case "out": {
                if (!joined.remove(uid)) {
                    return SchoolServer.fail("您未报名该活动");
                }
                return SchoolServer.ok("取消报名成功", null);
            }
            case "delete": {
                if (!creator) {
                    return SchoolServer.fail("只有发起人可以取消活动");
                }
                s.activities.remove(a);
                return SchoolServer.ok("活动已取消", null);
            }
            default:
                return null;
        }
    }

    private JSONObject create(JSONObject user, Map<String, String> p) {
        if (!user.containsKey("Teacher")) {
            return SchoolServer.fail("只有老师可以发布活动");
        }
        JSONArray recipients = new JSONArray();
        for (String id : (p.get("UserIdsStr") == null ? "" : p.get("UserIdsStr")).split(",")) {
            if (s.userById(id.trim()) != null && !recipients.contains(id.trim())) {
                recipients.add(id.trim());
            }
        }
        if (blank(p.get("Title")) || recipients.isEmpty() || time(p.get("BeginTime")) == null || time(p.get("EndTime")) == null) {
            return SchoolServer.fail(blank(p.get("Title")) ? "请输入活动名称" : recipients.isEmpty() ? "请选择活动联系人" : "请选择活动时间");
        }
        JSONObject a = new JSONObject();
        a.put("Id", nextId());
        for (String key : new String[]{"Title", "Contents", "BeginTime", "EndTime", "Place", "ImageUrl"}) {
            a.put(key, p.get(key) == null ? "" : p.get(key));
        }
        a.put("UserLimit", SchoolServer.intParam(p, 0, "UserLimit"));
        a.put("CreateBy", user.getString("UserId"));
        a.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        a.put("Recipients", recipients);
        a.put("Joined", new JSONArray());
        s.activities.add(a);
        for (int i = 0; i < recipients.size(); i++) {
            s.inbox(recipients.getString(i), 10, a.getIntValue("Id"), a.getString("Title"), a.getString("Contents"), null);
        }
        return SchoolServer.ok("发布成功", null);
    }

    /** An activity as the app's JXActivity (a list row) for this user; GetModel has the same fields. */
    private JSONObject item(JSONObject a, String uid) {
        JSONObject author = s.userById(a.getString("CreateBy"));
        JSONObject item = new JSONObject();
        item.put("Id", a.getIntValue("Id"));
        for (String key : new String[]{"Title", "Contents", "Place", "BeginTime", "EndTime", "ImageUrl", "CreateTime"}) {
            item.put(key, a.getString(key));
        }
        item.put("ImageHost", a.getString("ImageUrl").isEmpty() ? "" : FileServiceHandler.FILE_HOST);
        item.put("UserCount", a.getJSONArray("Recipients").size());
        item.put("JoinCount", a.getJSONArray("Joined").size());
        item.put("UserLimit", a.getIntValue("UserLimit"));
        item.put("CreateBy", a.getIntValue("CreateBy"));
        item.put("CreateByName", author.getString("RealName"));
        item.put("JoinBeginTime", a.getString("CreateTime"));
        item.put("JoinEndTime", a.getString("EndTime"));
        item.put("IsPublish", 1);
        item.put("IsDel", 0);
        item.put("IsMy", uid.equals(a.getString("CreateBy")) ? 1 : 0);
        item.put("States", 1);
        item.put("SignStates", a.getJSONArray("Joined").contains(uid) ? 2 : 1);
        item.put("IsEnd", ended(a) ? 1 : 0);
        item.put("ActivityStates", ended(a) ? 1 : 0);
        item.put("Users", "");
        return item;
    }

    private static boolean ended(JSONObject a) {
        Date end = time(a.getString("EndTime"));
        return end != null && end.before(new Date());
    }

    private static Date time(String text) {
        try {
            return text == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private JSONObject activity(int id) {
        for (JSONObject a : s.activities) {
            if (a.getIntValue("Id") == id) {
                return a;
            }
        }
        return null;
    }

    /** A new Id, never one used before (cancelled activities keep theirs). */
    private int nextId() {
        for (JSONObject a : s.activities) {
            lastId = Math.max(lastId, a.getIntValue("Id"));
        }
        return ++lastId;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
