// Stand-in for the app's school backend: the JXGroup controller (discussion groups).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /V2.2/JXGroup/...: Create (the creator leads; JoinUserIds "id,id," join; the chat group is made on the chat
 * service, whose id is the group's HxOwnGroupId), GetGroupList (the user's groups), GetGroup (one group with its
 * Users when NeedUser), Update (the leader changes the fields posted: GroupName, GroupDesc, beginTime, endTime,
 * IsOpenDiscuss), AddUsers / LostUsers (the leader adds or removes JoinUserIds), LogOutGroup (a member leaves),
 * Delete (the leader dissolves it). A group in SchoolServer.groups: Id, HxOwnGroupId, GroupName, GroupDesc,
 * CreateBy (uid), IsOpenDiscuss (0/1), BeginTime, EndTime ("yyyy-MM-dd HH:mm" or null), Members (uids, leader first).
 */
class JXGroupHandler implements SchoolServer.Controller {
    private final SchoolServer s;
    private int lastId;

    JXGroupHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        String uid = p.get("uid");
        if (s.userById(uid) == null) {
            return SchoolServer.fail("用户不存在");
        }
        if (action.equals("create")) {
            return create(uid, p);
        }
        if (action.equals("getgrouplist")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < s.groups.size(); i++) {
                if (s.groups.getJSONObject(i).getJSONArray("Members").contains(uid)) {
                    list.add(info(s.groups.getJSONObject(i), uid));
                }
            }
            return SchoolServer.ok("成功", list);
        }
        JSONObject group = find(p.get("HxOwnGroupId"));
        if (group == null) {
            return action.matches("getgroup|update|addusers|lostusers|logoutgroup|delete") ? SchoolServer.fail("讨论组不存在") : null;
        }
        JSONArray members = group.getJSONArray("Members");
        boolean leader = uid.equals(group.getString("CreateBy"));
        switch (action) {
            case "getgroup": {
                if (!members.contains(uid)) {
                    return SchoolServer.fail("你不在该讨论组中");
                }
                JSONObject info = info(group, uid);
                if ("true".equals(p.get("NeedUser"))) {
                    JSONArray users = new JSONArray();
                    for (int i = 0; i < members.size(); i++) {
                        users.add(member(group, members.getString(i), uid));
                    }
                    info.put("Users", users);
                }
                return SchoolServer.ok("成功", info);
            }
            case "update": {
                if (!leader) {
                    return SchoolServer.fail("只有组长可以修改讨论组");
                }
                if (blank(p.get("GroupName"))) {
                    return SchoolServer.fail("请输入讨论组名称");
                }
                group.put("GroupName", p.get("GroupName"));
                if (p.containsKey("GroupDesc")) {
                    group.put("GroupDesc", p.get("GroupDesc"));
                }
                if (p.containsKey("IsOpenDiscuss")) {
                    setWindow(group, p);
                }
                return SchoolServer.ok("修改成功", null);
            }
            case "addusers":
            case "lostusers": {
                if (!leader) {
                    return SchoolServer.fail("只有组长可以管理组成员");
                }
                for (String id : ids(p.get("JoinUserIds"))) {
                    if (action.equals("addusers") && !members.contains(id)) {
                        members.add(id);
                    } else if (action.equals("lostusers") && !id.equals(uid)) {
                        members.remove(id);
                    }
                }
                return SchoolServer.ok("成功", null);
            }
            case "logoutgroup": {
                if (leader) {
                    return SchoolServer.fail("组长不能退出讨论组，请解散该组");
                }
                if (!members.remove(uid)) {
                    return SchoolServer.fail("你不在该讨论组中");
                }
                return SchoolServer.ok("退出成功", null);
            }
            case "delete": {
                if (!leader) {
                    return SchoolServer.fail("只有组长可以解散讨论组");
                }
                s.groups.remove(group);
                return SchoolServer.ok("解散成功", null);
            }
            default:
                return null;
        }
    }

    private JSONObject create(String uid, Map<String, String> p) {
        if (blank(p.get("GroupName"))) {
            return SchoolServer.fail("请输入讨论组名称");
        }
        List<String> joined = ids(p.get("JoinUserIds"));
        joined.remove(uid);
        if (joined.isEmpty()) {
            return SchoolServer.fail("请选择讨论组成员");
        }
        JSONArray members = new JSONArray();
        members.add(uid);
        List<String> hxNames = new ArrayList<>();
        for (String id : joined) {
            if (!members.contains(id)) {
                members.add(id);
                hxNames.add(s.userById(id).getString("HxUsername"));
            }
        }
        String hxGroupId;
        try {
            // the backend makes the group on the chat service; its id is the group's HxOwnGroupId
            hxGroupId = EMClient.getInstance().groupManager().createGroup(p.get("GroupName"), p.get("GroupDesc"),
                    hxNames.toArray(new String[0]), "", new EMGroupManager.EMGroupOptions()).getGroupId();
        } catch (HyphenateException e) {
            return SchoolServer.fail(e.getMessage());
        }
        JSONObject group = new JSONObject();
        group.put("Id", ++lastId);
        group.put("HxOwnGroupId", hxGroupId);
        group.put("GroupName", p.get("GroupName"));
        group.put("GroupDesc", p.get("GroupDesc"));
        group.put("CreateBy", uid);
        group.put("Members", members);
        setWindow(group, p);
        s.groups.add(group);
        return SchoolServer.ok("创建成功", hxGroupId);
    }

    /** The discussion window: IsOpenDiscuss 1 with beginTime and endTime, or 0 (no window). */
    private static void setWindow(JSONObject group, Map<String, String> p) {
        boolean open = "1".equals(p.get("IsOpenDiscuss"));
        group.put("IsOpenDiscuss", open ? 1 : 0);
        group.put("BeginTime", open ? p.get("beginTime") : null);
        group.put("EndTime", open ? p.get("endTime") : null);
    }

    /** A group as the app's GroupList / GroupDetail beans read it, for the user uid. */
    private static JSONObject info(JSONObject group, String uid) {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"Id", "GroupName", "HxOwnGroupId", "GroupDesc", "IsOpenDiscuss", "BeginTime", "EndTime"}) {
            info.put(key, group.get(key));
        }
        info.put("CreateBy", group.getIntValue("CreateBy"));
        info.put("IsMy", uid.equals(group.getString("CreateBy")));
        info.put("IsHidden", 0);
        info.put("IsFirst", 0);
        info.put("HasNewNews", 0);
        // the app drops the first five characters ("讨论时间：") where it shows the time alone
        info.put("DescInfo", "讨论时间：" + (group.getIntValue("IsOpenDiscuss") == 1
                ? group.getString("BeginTime") + "至" + group.getString("EndTime") : "不限"));
        return info;
    }

    private JSONObject member(JSONObject group, String memberId, String uid) {
        JSONObject user = s.userById(memberId);
        JSONObject m = new JSONObject();
        m.put("IsLeader", memberId.equals(group.getString("CreateBy")) ? 1 : 0);
        m.put("HxGroupId", group.getIntValue("Id"));
        m.put("HxOwnGroupId", group.getString("HxOwnGroupId"));
        m.put("UserId", Integer.parseInt(memberId));
        m.put("UserHead", user.getString("Head"));
        m.put("UserName", user.getString("RealName"));
        m.put("HxUserName", user.getString("HxUsername"));
        m.put("IsMy", memberId.equals(uid) ? 1 : 0);
        return m;
    }

    private JSONObject find(String hxOwnGroupId) {
        for (int i = 0; i < s.groups.size(); i++) {
            if (s.groups.getJSONObject(i).getString("HxOwnGroupId").equals(hxOwnGroupId)) {
                return s.groups.getJSONObject(i);
            }
        }
        return null;
    }

    /** The known user ids of a list like "1002,1003,". */
    private List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : (list == null ? "" : list).split(",")) {
            if (s.userById(id.trim()) != null && !ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
