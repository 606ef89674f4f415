// Stand-in for the app's school backend: the JXGroup controller (discussion groups).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * /V2.2/JXGroup/...: Create (the creator leads; JoinUserIds "id,id," join; the chat group is made on the chat
 * service, whose id is the group's HxOwnGroupId), GetGroupList (the user's groups), GetGroup (one group with its
 * Users when NeedUser), Update (the leader changes the fields posted: GroupName, GroupDesc, beginTime, endTime,
 * IsOpenDiscuss), AddUsers / LostUsers (the leader adds or removes JoinUserIds), LogOutGroup (a member leaves),
 * Delete (the leader dissolves it). A group in SchoolServer.groups: Id, HxOwnGroupId, GroupName, GroupDesc,
 * CreateBy (uid), IsOpenDiscuss (0/1), BeginTime, EndTime ("yyyy-MM-dd HH:mm" or null), Members (uids, leader first),
 * NoticeDesc, NoticeImageUrl, NoticeUpdateTime (the group's notice 须知: CreateOrUpdateNotice / DeleteNotice by the
 * leader, posting HxOwnGroupId).
 * Announcements (SchoolServer.groupNews): GetNewsList (GroupId: the group's Id; newest first, each read or unread
 * for the asking member), CreateNews (a member posts HxOwnGroupId, Title, Infos, Images "url,url,"), ReadNews (Id),
 * UpdateNews (the author: Id, Title, Infos, Images), DeleteNews (Id: the author or the group's leader).
 */
class JXGroupHandler implements SchoolServer.Controller {
    private final SchoolServer s;
    private int lastId;
    private int lastNewsId;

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
        if (action.matches("getnewslist|readnews|updatenews|deletenews")) {
            return news(action, uid, p);
        }
        JSONObject group = find(p.get("HxOwnGroupId"));
        if (group == null) {
            return action.matches("getgroup|update|addusers|lostusers|logoutgroup|delete|createnews|createorupdatenotice|deletenotice")
                    ? SchoolServer.fail("讨论组不存在") : null;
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
                s.groupNews.removeIf(n -> ((JSONObject) n).getIntValue("GroupId") == group.getIntValue("Id"));
                return SchoolServer.ok("解散成功", null);
            }
            case "createnews": {
                if (!members.contains(uid)) {
                    return SchoolServer.fail("你不在该讨论组中");
                }
                if (blank(p.get("Infos"))) {
                    return SchoolServer.fail("请完善公告信息!");
                }
                JSONObject news = new JSONObject();
                news.put("Id", ++lastNewsId);
                news.put("GroupId", group.getIntValue("Id"));
                setNews(news, p);
                news.put("CreateBy", uid);
                news.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                JSONArray readBy = new JSONArray();
                readBy.add(uid);
                news.put("ReadBy", readBy);
                s.groupNews.add(news);
                return SchoolServer.ok("创建成功", null);
            }
            case "createorupdatenotice": {
                if (!leader) {
                    return SchoolServer.fail("只有组长可以编辑须知");
                }
                if (blank(p.get("NoticeDesc"))) {
                    return SchoolServer.fail("字数不符合要求");
                }
                group.put("NoticeDesc", p.get("NoticeDesc"));
                group.put("NoticeImageUrl", url(p.get("NoticeImageUrl")));
                group.put("NoticeUpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                return SchoolServer.ok("须知操作成功", null);
            }
            case "deletenotice": {
                if (!leader) {
                    return SchoolServer.fail("只有组长可以删除须知");
                }
                group.put("NoticeDesc", null);
                group.put("NoticeImageUrl", null);
                group.put("NoticeUpdateTime", null);
                return SchoolServer.ok("须知删除成功", null);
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

    /** GetNewsList (by the group's Id), and ReadNews, UpdateNews, DeleteNews (by the announcement's Id). */
    private JSONObject news(String action, String uid, Map<String, String> p) {
        if (action.equals("getnewslist")) {
            JSONObject group = null;
            for (int i = 0; i < s.groups.size(); i++) {
                if (s.groups.getJSONObject(i).getString("Id").equals(p.get("GroupId"))) {
                    group = s.groups.getJSONObject(i);
                }
            }
            if (group == null) {
                return SchoolServer.fail("讨论组不存在");
            }
            if (!group.getJSONArray("Members").contains(uid)) {
                return SchoolServer.fail("你不在该讨论组中");
            }
            JSONArray list = new JSONArray();
            for (int i = s.groupNews.size() - 1; i >= 0; i--) {
                JSONObject n = s.groupNews.getJSONObject(i);
                if (n.getIntValue("GroupId") == group.getIntValue("Id")) {
                    list.add(newsItem(n, uid));
                }
            }
            return SchoolServer.ok("成功", list);
        }
        JSONObject news = null;
        for (int i = 0; i < s.groupNews.size(); i++) {
            if (s.groupNews.getJSONObject(i).getString("Id").equals(p.get("Id"))) {
                news = s.groupNews.getJSONObject(i);
            }
        }
        JSONObject group = null;
        for (int i = 0; news != null && i < s.groups.size(); i++) {
            if (s.groups.getJSONObject(i).getIntValue("Id") == news.getIntValue("GroupId")) {
                group = s.groups.getJSONObject(i);
            }
        }
        if (news == null || group == null) {
            return SchoolServer.fail("公告不存在");
        }
        if (!group.getJSONArray("Members").contains(uid)) {
            return SchoolServer.fail("你不在该讨论组中");
        }
        boolean author = uid.equals(news.getString("CreateBy"));
        switch (action) {
            case "readnews":
                if (!news.getJSONArray("ReadBy").contains(uid)) {
                    news.getJSONArray("ReadBy").add(uid);
                }
                return SchoolServer.ok("成功", null);
            case "updatenews":
                if (!author) {
                    return SchoolServer.fail("只有发布者可以修改公告");
                }
                if (blank(p.get("Infos"))) {
                    return SchoolServer.fail("请完善公告信息!");
                }
                setNews(news, p);
                return SchoolServer.ok("修改成功", null);
            default:   // deletenews
                if (!author && !uid.equals(group.getString("CreateBy"))) {
                    return SchoolServer.fail("只有发布者或组长可以删除公告");
                }
                s.groupNews.remove(news);
                return SchoolServer.ok("删除成功", null);
        }
    }

    /** Title, Infos and the pictures ("url,url," as uploaded) of an announcement. */
    private static void setNews(JSONObject news, Map<String, String> p) {
        news.put("Title", p.get("Title") == null ? "" : p.get("Title"));
        news.put("Infos", p.get("Infos"));
        JSONArray images = new JSONArray();
        for (String image : (p.get("Images") == null ? "" : p.get("Images")).split(",")) {
            if (!blank(image)) {
                images.add(url(image.trim()));
            }
        }
        news.put("ImageList", images);
    }

    /** An announcement as the app's ui.group.entity.GroupList bean reads it, for the member uid. */
    private JSONObject newsItem(JSONObject news, String uid) {
        JSONObject item = new JSONObject();
        for (String key : new String[]{"Id", "Title", "Infos", "CreateTime", "ImageList"}) {
            item.put(key, news.get(key));
        }
        item.put("UserName", s.userById(news.getString("CreateBy")).getString("RealName"));
        item.put("IsRead", news.getJSONArray("ReadBy").contains(uid) ? 1 : 0);
        item.put("IsMy", uid.equals(news.getString("CreateBy")) ? 1 : 0);
        return item;
    }

    /** An uploaded file's path (a thumbUrl) as the URL the file server serves it under; other URLs as they are. */
    private static String url(String path) {
        return blank(path) ? "" : path.startsWith("/") ? FileServiceHandler.FILE_HOST + path : path;
    }

    /** The discussion window: IsOpenDiscuss 1 with beginTime and endTime, or 0 (no window). */
    private static void setWindow(JSONObject group, Map<String, String> p) {
        boolean open = "1".equals(p.get("IsOpenDiscuss"));
        group.put("IsOpenDiscuss", open ? 1 : 0);
        group.put("BeginTime", open ? p.get("beginTime") : null);
        group.put("EndTime", open ? p.get("endTime") : null);
    }

    /**
     * A group as the app's GroupList / GroupDetail beans read it, for the user uid: no discussion window is served
     * as "" (what MyGroupTimeActivity checks); IsFirst is 1 while uid has not read the group's newest announcement,
     * HasNewNews while uid has not read one of them.
     */
    private JSONObject info(JSONObject group, String uid) {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"Id", "GroupName", "HxOwnGroupId", "GroupDesc", "IsOpenDiscuss"}) {
            info.put(key, group.get(key));
        }
        info.put("BeginTime", group.get("BeginTime") == null ? "" : group.get("BeginTime"));
        info.put("EndTime", group.get("EndTime") == null ? "" : group.get("EndTime"));
        info.put("CreateBy", group.getIntValue("CreateBy"));
        info.put("IsMy", uid.equals(group.getString("CreateBy")));
        info.put("IsHidden", 0);
        JSONObject newest = null;
        boolean unread = false;
        for (int i = 0; i < s.groupNews.size(); i++) {
            JSONObject news = s.groupNews.getJSONObject(i);
            if (news.getIntValue("GroupId") == group.getIntValue("Id")) {
                newest = news;
                unread |= !news.getJSONArray("ReadBy").contains(uid);
            }
        }
        info.put("IsFirst", newest != null && !newest.getJSONArray("ReadBy").contains(uid) ? 1 : 0);
        info.put("HasNewNews", unread ? 1 : 0);
        for (String key : new String[]{"NoticeDesc", "NoticeImageUrl", "NoticeUpdateTime"}) {
            info.put(key, group.get(key));
        }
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
