// Stand-in for the app's school backend: the JXNotice controller (school and class notices, counts).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * /V2.2/JXNotice/...: GetParentNewNoticeCount, GetTeacherNewNoticeCount (unread notices; AppendData is the count);
 * GetSchoolNotice (the school's notices); CreateSchoolClassNotice, GetTeacherSchoolClassNotice (a teacher's own),
 * GetSchoolClassNotice (those sent to the user), ReadNotice, GetSchoolClassNoticeUser (read receipts),
 * TeacherDeleteSchoolClassNotice (the author deletes it), DeleteSchoolClassNotice (a recipient removes it from theirs).
 * A notice in SchoolServer.notices: a school notice has SchoolClassId (0 = whole school); a class notice has
 * Recipients (uids) and DeletedBy (uids); both have CreateBy (uid), ReadBy (uids; of a class notice, recipients
 * only). Lists are ClassNoticeList items.
 */
class JXNoticeHandler implements SchoolServer.Controller {
    private final SchoolServer s;
    private int lastId;

    JXNoticeHandler(SchoolServer s) {
        this.s = s;
        for (int i = 0; i < s.notices.size(); i++) {
            JSONObject notice = s.notices.getJSONObject(i);
            // the seeded notices' pictures are served as files (a thumbnail "_s." path serves the picture)
            for (Object o : notice.getJSONArray("Resources")) {
                String url = ((JSONObject) o).getString("Url");
                s.files.put(url.replace("_s.", "."), SchoolServer.png(url.hashCode()));
            }
            // a school notice was published before: it is in the inbox (type 60) of each user it reaches
            for (int u = 0; !notice.containsKey("Recipients") && u < s.users.size(); u++) {
                JSONObject user = s.users.getJSONObject(u);
                JSONArray classIds = classIds(user, 1, 0);
                JSONArray children = user.getJSONArray("Children");
                for (int c = 0; children != null && c < children.size(); c++) {
                    classIds.addAll(classIds(user, 3, children.getJSONObject(c).getIntValue("StudentId")));
                }
                if (visible(notice, user.getString("UserId"), classIds)) {
                    s.inbox(user.getString("UserId"), 60, notice.getIntValue("Id"), notice.getString("Title"), notice.getString("Infos"),
                            item(notice)).put("CreateTimeStr", notice.getString("CreateTime"));
                }
            }
        }
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        String uid = p.get("uid");
        JSONObject user = s.userById(uid);
        switch (action) {
            case "getparentnewnoticecount": {
                int cid = SchoolServer.intParam(p, 0, "cid");
                if (user == null || !s.hasChild(user, cid)) {
                    return SchoolServer.fail("没有该学生");
                }
                return SchoolServer.ok("成功", unread(uid, classIds(user, 3, cid)));
            }
            case "getteachernewnoticecount": {
                if (user == null || !user.containsKey("Teacher")) {
                    return SchoolServer.fail("用户不存在");
                }
                return SchoolServer.ok("成功", unread(uid, classIds(user, 1, 0)));
            }
            case "getschoolnotice": {
                if (user == null) {
                    return SchoolServer.fail("用户不存在");
                }
                int userType = SchoolServer.intParam(p, user.getIntValue("LogType"), "userTypeId");
                int cid = SchoolServer.intParam(p, 0, "cid");
                if (userType == 3 && !s.hasChild(user, cid)) {
                    return SchoolServer.fail("没有该学生");
                }
                JSONArray classIds = classIds(user, userType, cid);
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject notice : newestFirst()) {
                    if (!notice.containsKey("Recipients") && visible(notice, uid, classIds)) {
                        items.add(item(notice));
                    }
                }
                return SchoolServer.ok("成功", SchoolServer.page(items, p));
            }
            case "createschoolclassnotice": {
                if (user == null || !user.containsKey("Teacher")) {
                    return SchoolServer.fail("只有老师可以发布班级公告");
                }
                JSONArray recipients = new JSONArray();
                for (String id : split(p.get("UserStrIds"))) {
                    if (s.userById(id) != null && !recipients.contains(id)) {
                        recipients.add(id);
                    }
                }
                if (blank(p.get("Title")) || recipients.isEmpty()) {
                    return SchoolServer.fail(recipients.isEmpty() ? "请选择接收人" : "请输入标题");
                }
                JSONArray resources = new JSONArray();
                for (String url : split(p.get("Resources"))) {
                    // an uploaded file's thumbUrl is a path on the file host
                    int path = url.indexOf('/', url.indexOf("://") + 3);
                    JSONObject resource = new JSONObject();
                    resource.put("UrlHost", path > 0 && url.contains("://") ? url.substring(0, path)
                            : url.startsWith("/") ? FileServiceHandler.FILE_HOST : "");
                    resource.put("Url", path > 0 && url.contains("://") ? url.substring(path) : url);
                    resources.add(resource);
                }
                JSONObject notice = new JSONObject();
                notice.put("Id", nextId());
                notice.put("Title", p.get("Title"));
                notice.put("Infos", p.get("Infos"));
                notice.put("Tag", p.get("Tag") == null ? "" : p.get("Tag"));
                notice.put("CreateBy", uid);
                notice.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                notice.put("Resources", resources);
                notice.put("Recipients", recipients);
                notice.put("ReadBy", new JSONArray());
                notice.put("DeletedBy", new JSONArray());
                s.notices.add(notice);
                for (int i = 0; i < recipients.size(); i++) {
                    s.inbox(recipients.getString(i), 50, notice.getIntValue("Id"), notice.getString("Title"), notice.getString("Infos"), item(notice));
                }
                return SchoolServer.ok("发布成功", notice.getIntValue("Id"));
            }
            case "getteacherschoolclassnotice":
            case "getschoolclassnotice": {
                if (user == null) {
                    return SchoolServer.fail("用户不存在");
                }
                boolean own = action.equals("getteacherschoolclassnotice");
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject notice : newestFirst()) {
                    if (notice.containsKey("Recipients")
                            && (own ? uid.equals(notice.getString("CreateBy")) : visible(notice, uid, new JSONArray()))) {
                        items.add(item(notice));
                    }
                }
                return SchoolServer.ok("成功", SchoolServer.page(items, p));
            }
            case "readnotice": {
                JSONObject notice = notice(SchoolServer.intParam(p, 0, "Id"));
                if (user == null || notice == null) {
                    return SchoolServer.fail("公告不存在");
                }
                JSONArray readBy = notice.getJSONArray("ReadBy");
                if (readBy == null) {
                    notice.put("ReadBy", readBy = new JSONArray());
                }
                JSONArray recipients = notice.getJSONArray("Recipients");
                if (!readBy.contains(uid) && (recipients == null || recipients.contains(uid))) {
                    readBy.add(uid);
                }
                return SchoolServer.ok("成功", null);
            }
            case "getschoolclassnoticeuser": {
                JSONObject notice = notice(SchoolServer.intParam(p, 0, "Id"));
                if (notice == null || !notice.containsKey("Recipients")) {
                    return SchoolServer.fail("公告不存在");
                }
                JSONArray receipts = new JSONArray();
                JSONArray recipients = notice.getJSONArray("Recipients");
                for (int i = 0; i < recipients.size(); i++) {
                    JSONObject recipient = s.userById(recipients.getString(i));
                    JSONObject receipt = new JSONObject();
                    receipt.put("UserName", recipient.getString("RealName"));
                    receipt.put("UserHead", recipient.getString("Head"));
                    receipt.put("States", notice.getJSONArray("ReadBy").contains(recipients.getString(i)) ? "3" : "1");
                    receipts.add(receipt);
                }
                return SchoolServer.ok("成功", receipts);
            }
            case "teacherdeleteschoolclassnotice": {
                JSONObject notice = notice(SchoolServer.intParam(p, 0, "Id"));
                if (notice == null || !uid.equals(notice.getString("CreateBy"))) {
                    return SchoolServer.fail("公告不存在");
                }
                s.notices.remove(notice);
                return SchoolServer.ok("删除成功", null);
            }
            case "deleteschoolclassnotice": {
                JSONObject notice = notice(SchoolServer.intParam(p, 0, "NoticeId"));
                if (notice == null || !visible(notice, uid, new JSONArray()) || !notice.containsKey("Recipients")) {
                    return SchoolServer.fail("公告不存在");
                }
                notice.getJSONArray("DeletedBy").add(uid);
                return SchoolServer.ok("删除成功", null);
            }
            default:
                return null;
        }
    }

    /** The classes a user's school notices come from: a parent's child's class, or the classes a teacher teaches. */
    private JSONArray classIds(JSONObject user, int userType, int cid) {
        JSONArray classIds = new JSONArray();
        if (userType == 3 && s.student(cid) != null) {
            classIds.add(s.student(cid).getIntValue("SchoolClassId"));
        } else if (userType == 1 && user.containsKey("Teacher")) {
            classIds.addAll(user.getJSONObject("Teacher").getJSONArray("SchoolClassIds"));
        }
        return classIds;
    }

    /** Whether the user sees the notice: a class notice if sent to them and not removed; a school notice by class. */
    private boolean visible(JSONObject notice, String uid, JSONArray classIds) {
        if (notice.containsKey("Recipients")) {
            return notice.getJSONArray("Recipients").contains(uid) && !notice.getJSONArray("DeletedBy").contains(uid);
        }
        int classId = notice.getIntValue("SchoolClassId");
        return classId == 0 || classIds.contains(classId);
    }

    private int unread(String uid, JSONArray classIds) {
        int count = 0;
        for (int i = 0; i < s.notices.size(); i++) {
            JSONObject notice = s.notices.getJSONObject(i);
            JSONArray readBy = notice.getJSONArray("ReadBy");
            if (visible(notice, uid, classIds) && !uid.equals(notice.getString("CreateBy"))
                    && (readBy == null || !readBy.contains(uid))) {
                count++;
            }
        }
        return count;
    }

    /** A notice as the app's ClassNoticeList. */
    private JSONObject item(JSONObject notice) {
        JSONObject author = s.userById(notice.getString("CreateBy"));
        JSONObject item = new JSONObject();
        item.put("Id", notice.getIntValue("Id"));
        item.put("Title", notice.getString("Title"));
        item.put("Infos", notice.getString("Infos"));
        item.put("Tag", notice.getString("Tag"));
        item.put("CreateBy", notice.getString("CreateBy"));
        item.put("CreateByName", author != null ? author.getString("RealName") : s.school.getString("SchoolName"));
        item.put("CreateByHead", author != null ? author.getString("Head") : "");
        item.put("CreateTimeStr", notice.getString("CreateTime"));
        JSONArray readBy = notice.getJSONArray("ReadBy");
        JSONArray recipients = notice.getJSONArray("Recipients");
        item.put("ReadCount", String.valueOf(readBy == null ? 0 : readBy.size()));
        item.put("AllCount", String.valueOf(recipients == null ? 0 : recipients.size()));
        item.put("IsDel", "0");
        item.put("IsValid", "1");
        item.put("Resources", notice.getJSONArray("Resources") == null ? new JSONArray() : notice.getJSONArray("Resources"));
        return item;
    }

    private List<JSONObject> newestFirst() {
        List<JSONObject> result = new ArrayList<>();
        for (int i = s.notices.size() - 1; i >= 0; i--) {
            result.add(s.notices.getJSONObject(i));
        }
        return result;
    }

    private JSONObject notice(int id) {
        for (int i = 0; i < s.notices.size(); i++) {
            if (s.notices.getJSONObject(i).getIntValue("Id") == id) {
                return s.notices.getJSONObject(i);
            }
        }
        return null;
    }

    /** A new Id, never one used before (deleted notices keep theirs). */
    private int nextId() {
        for (int i = 0; i < s.notices.size(); i++) {
            lastId = Math.max(lastId, s.notices.getJSONObject(i).getIntValue("Id"));
        }
        return ++lastId;
    }

    private static List<String> split(String list) {
        List<String> result = new ArrayList<>();
        for (String part : (list == null ? "" : list).split(",")) {
            if (part.trim().length() > 0) {
                result.add(part.trim());
            }
        }
        return result;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
