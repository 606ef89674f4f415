// Stand-in for the app's school backend: the JXShortMessage controller (short messages, their comments and prompts).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;


/**
 * /V2.2/JXShortMessage/...: Create (Infos, Image, Audio, AudioTime, SendUserIds "id,id,", IsSendToMe, SignName,
 * SchoolId), Get (the messages sent to the user: SendUserIds, and the author's own when IsSendToMe), GetMy (the
 * user's own), GetModel (one message by Id; marks it read for a recipient), CreateComment (ShortMessageId, Infos,
 * CommentId: 0 or the replied comment), DeleteComment (Id; the comment's or the message's author), GetPrompt /
 * GetMyPrompt (new comments on messages the user received / wrote), DeletePrompt (Id).
 * A comment prompts the message's author and, for a reply, the replied comment's author. Get and GetMy start
 * their first page with a row of Types 2 ("n条新评论") while the user has prompts of that kind.
 * A message in SchoolServer.shortMessages: Id, UserId (author), Infos, Image, Audio (URLs on the file host),
 * AudioTime, SendUserIds (uids), IsSendToMe, SignName, CreateTime, ReadBy (uids), Comments ({Id, UserId, Infos,
 * CommentId, SendToUserId, CreateTime}). A prompt in SchoolServer.prompts: Id, UserId (who is prompted),
 * ShortMessageId, CommentId, CommentInfos, SendUserId (who commented), CreateTime.
 */
class JXShortMessageHandler implements SchoolServer.Controller {
    private final SchoolServer s;
    private int lastId;

    JXShortMessageHandler(SchoolServer s) {
        this.s = s;
        // the seeded messages' picture and voice clip are served as files; new ids follow the seeded ones
        for (int i = 0; i < s.shortMessages.size(); i++) {
            JSONObject m = s.shortMessages.getJSONObject(i);
            lastId = Math.max(lastId, m.getIntValue("Id"));
            if (!blank(m.getString("Image"))) {
                s.files.put(URI.create(m.getString("Image")).getPath().replace("_s.", "."), SchoolServer.png(0));
            }
            if (!blank(m.getString("Audio"))) {
                s.files.put(URI.create(m.getString("Audio")).getPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            }
        }
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        String uid = p.get("uid");
        JSONObject user = s.userById(uid);
        if (user == null) {
            return java.util.Arrays.asList(ACTIONS).contains(action) ? SchoolServer.fail("用户不存在") : null;
        }
        switch (action) {
            case "create": {
                JSONArray recipients = new JSONArray();
                for (String id : (p.get("SendUserIds") == null ? "" : p.get("SendUserIds")).split(",")) {
                    if (s.userById(id.trim()) != null && !recipients.contains(id.trim())) {
                        recipients.add(id.trim());
                    }
                }
                if (blank(p.get("Infos")) || recipients.isEmpty()) {
                    return SchoolServer.fail(recipients.isEmpty() ? "请选择接收人" : "请输入内容");
                }
                JSONObject m = new JSONObject();
                m.put("Id", nextId());
                m.put("UserId", uid);
                m.put("Infos", p.get("Infos"));
                m.put("Image", fileUrl(p.get("Image")));
                m.put("Audio", fileUrl(p.get("Audio")));
                m.put("AudioTime", SchoolServer.intParam(p, 0, "AudioTime"));
                m.put("SendUserIds", recipients);
                m.put("IsSendToMe", SchoolServer.intParam(p, 0, "IsSendToMe"));
                m.put("SignName", p.get("SignName") == null ? "" : p.get("SignName"));
                m.put("CreateTime", now());
                m.put("ReadBy", new JSONArray());
                m.put("Comments", new JSONArray());
                s.shortMessages.add(m);
                return SchoolServer.ok("发送成功", m.getIntValue("Id"));
            }
            case "get":
            case "getmy": {
                boolean mine = action.equals("getmy");
                List<JSONObject> items = new ArrayList<>();
                int prompts = prompts(uid, mine).size();
                if (prompts > 0) {
                    JSONObject row = new JSONObject();
                    row.put("Types", 2);
                    row.put("Infos", prompts + "条新评论");
                    items.add(row);
                }
                for (int i = s.shortMessages.size() - 1; i >= 0; i--) {
                    JSONObject m = s.shortMessages.getJSONObject(i);
                    if (mine ? uid.equals(m.getString("UserId")) : receives(m, uid)) {
                        items.add(mine ? model(m, uid) : inboxItem(m, uid));
                    }
                }
                return SchoolServer.ok("成功", SchoolServer.page(items, p));
            }
            case "getmodel": {
                JSONObject m = message(SchoolServer.intParam(p, 0, "Id"));
                if (m == null || !(uid.equals(m.getString("UserId")) || receives(m, uid))) {
                    return SchoolServer.fail("消息不存在");
                }
                if (receives(m, uid) && !m.getJSONArray("ReadBy").contains(uid)) {
                    m.getJSONArray("ReadBy").add(uid);
                }
                return SchoolServer.ok("成功", model(m, uid));
            }
            case "createcomment": {
                JSONObject m = message(SchoolServer.intParam(p, 0, "ShortMessageId"));
                if (m == null || !(uid.equals(m.getString("UserId")) || receives(m, uid))) {
                    return SchoolServer.fail("消息不存在");
                }
                if (blank(p.get("Infos"))) {
                    return SchoolServer.fail("请输入评论内容");
                }
                int commentId = SchoolServer.intParam(p, 0, "CommentId");
                JSONObject replied = commentId == 0 ? null : comment(m, commentId);
                if (commentId != 0 && replied == null) {
                    return SchoolServer.fail("评论不存在");
                }
                JSONObject c = new JSONObject();
                c.put("Id", nextId());
                c.put("UserId", uid);
                c.put("Infos", p.get("Infos"));
                c.put("CommentId", commentId);
                c.put("SendToUserId", replied == null ? "" : replied.getString("UserId"));
                c.put("CreateTime", now());
                m.getJSONArray("Comments").add(c);
                prompt(m.getString("UserId"), m, c);
                if (replied != null && !replied.getString("UserId").equals(m.getString("UserId"))) {
                    prompt(replied.getString("UserId"), m, c);
                }
                return SchoolServer.ok("评论成功", c.getIntValue("Id"));
            }
            case "deletecomment": {
                int id = SchoolServer.intParam(p, 0, "Id");
                for (int i = 0; i < s.shortMessages.size(); i++) {
                    JSONObject m = s.shortMessages.getJSONObject(i);
                    JSONObject c = comment(m, id);
                    if (c != null && (uid.equals(c.getString("UserId")) || uid.equals(m.getString("UserId")))) {
                        m.getJSONArray("Comments").remove(c);
                        return SchoolServer.ok("删除成功", null);
                    }
                }
                return SchoolServer.fail("评论不存在");
            }
            case "getprompt":
            case "getmyprompt": {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject prompt : prompts(uid, action.equals("getmyprompt"))) {
                    JSONObject sender = s.userById(prompt.getString("SendUserId"));
                    JSONObject item = new JSONObject(prompt);
                    item.put("SendTime", prompt.getString("CreateTime"));
                    item.put("SendUserName", sender.getString("RealName"));
                    item.put("SendUserHead", sender.getString("Head"));
                    items.add(item);
                }
                return SchoolServer.ok("成功", SchoolServer.page(items, p));
            }
            case "deleteprompt": {
                int id = SchoolServer.intParam(p, 0, "Id");
                for (int i = 0; i < s.prompts.size(); i++) {
                    JSONObject prompt = s.prompts.getJSONObject(i);
                    if (prompt.getIntValue("Id") == id && uid.equals(prompt.getString("UserId"))) {
                        s.prompts.remove(i);
                        return SchoolServer.ok("删除成功", null);
                    }
                }
                return SchoolServer.fail("评论不存在");
            }
            default:
                return null;
        }
    }

    private static final String[] ACTIONS = {"create", "get", "getmy", "getmodel", "createcomment", "deletecomment",
            "getprompt", "getmyprompt", "deleteprompt"};

    /** Whether the message reaches the user: one of its recipients, or its author when sent to self. */
    private static boolean receives(JSONObject m, String uid) {
        return m.getJSONArray("SendUserIds").contains(uid)
                || (uid.equals(m.getString("UserId")) && m.getIntValue("IsSendToMe") == 1);
    }

    /** The user's prompts, newest first: on messages they wrote (mine) or on those they received. */
    private List<JSONObject> prompts(String uid, boolean mine) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = s.prompts.size() - 1; i >= 0; i--) {
            JSONObject prompt = s.prompts.getJSONObject(i);
            JSONObject m = message(prompt.getIntValue("ShortMessageId"));
            if (uid.equals(prompt.getString("UserId")) && m != null && mine == uid.equals(m.getString("UserId"))) {
                result.add(prompt);
            }
        }
        return result;
    }

    private void prompt(String to, JSONObject m, JSONObject c) {
        if (to.equals(c.getString("UserId"))) {
            return;
        }
        JSONObject prompt = new JSONObject();
        prompt.put("Id", nextId());
        prompt.put("UserId", to);
        prompt.put("ShortMessageId", m.getIntValue("Id"));
        prompt.put("CommentId", c.getIntValue("Id"));
        prompt.put("CommentInfos", c.getString("Infos"));
        prompt.put("SendUserId", c.getString("UserId"));
        prompt.put("CreateTime", c.getString("CreateTime"));
        s.prompts.add(prompt);
    }

    /** A received message as the app's MyNotifiction item. */
    private JSONObject inboxItem(JSONObject m, String uid) {
        JSONObject author = s.userById(m.getString("UserId"));
        JSONObject item = new JSONObject();
        item.put("Id", m.getIntValue("Id"));
        item.put("ShortMessageId", m.getIntValue("Id"));
        item.put("SendUserId", m.getString("UserId"));
        item.put("SendUserName", blank(m.getString("SignName")) ? author.getString("RealName") : m.getString("SignName"));
        item.put("SendUserHead", author.getString("Head"));
        item.put("UserId", uid);
        for (String key : new String[]{"Infos", "Image", "Audio", "AudioTime"}) {
            item.put(key, m.get(key));
        }
        item.put("SendNumber", m.getJSONArray("SendUserIds").size());
        item.put("SendTime", m.getString("CreateTime"));
        item.put("CreateTime", m.getString("CreateTime"));
        item.put("IsDel", 0);
        item.put("IsRead", m.getJSONArray("ReadBy").contains(uid) ? 1 : 0);
        item.put("Types", 1);
        item.put("CommentSum", m.getJSONArray("Comments").size());
        return item;
    }

    /** A message as the app's MySendMsg item and MynitifctionDetail record. */
    private JSONObject model(JSONObject m, String uid) {
        JSONObject author = s.userById(m.getString("UserId"));
        JSONObject d = new JSONObject();
        d.put("Id", m.getIntValue("Id"));
        d.put("UserId", m.getString("UserId"));
        for (String key : new String[]{"Infos", "Image", "Audio", "AudioTime", "IsSendToMe", "SignName", "CreateTime"}) {
            d.put(key, m.get(key));
        }
        JSONArray recipients = m.getJSONArray("SendUserIds");
        JSONArray sendUser = new JSONArray();
        JSONArray readUser = new JSONArray();
        JSONArray noReadUser = new JSONArray();
        for (int i = 0; i < recipients.size(); i++) {
            // one object per list: fastjson would write a repeated one as a $ref
            sendUser.add(person(recipients.getString(i)));
            (m.getJSONArray("ReadBy").contains(recipients.getString(i)) ? readUser : noReadUser).add(person(recipients.getString(i)));
        }
        d.put("SendNumber", recipients.size());
        d.put("SendUserIds", String.join(",", recipients.toJavaList(String.class)));
        d.put("ReadUserIds", String.join(",", m.getJSONArray("ReadBy").toJavaList(String.class)));
        d.put("IsDel", 0);
        d.put("UserName", author.getString("RealName"));
        d.put("UserHead", author.getString("Head"));
        d.put("Types", 1);
        d.put("IsMy", uid.equals(m.getString("UserId")) ? 1 : 0);
        d.put("SendUser", sendUser);
        d.put("ReadUser", readUser);
        d.put("NoReadUser", noReadUser);
        d.put("ReadSum", readUser.size());
        d.put("NoReadSum", noReadUser.size());
        JSONArray comments = new JSONArray();
        for (Object o : m.getJSONArray("Comments")) {
            JSONObject c = (JSONObject) o;
            JSONObject writer = s.userById(c.getString("UserId"));
            JSONObject sendTo = s.userById(c.getString("SendToUserId"));
            JSONObject item = new JSONObject();
            item.put("Id", c.getIntValue("Id"));
            item.put("ShortMessageId", m.getIntValue("Id"));
            item.put("UserId", c.getString("UserId"));
            item.put("Infos", c.getString("Infos"));
            item.put("SendToUserId", sendTo == null ? 0 : sendTo.getIntValue("UserId"));
            item.put("SendToUserName", sendTo == null ? "" : sendTo.getString("RealName"));
            item.put("CreateTime", c.getString("CreateTime"));
            item.put("IsDel", 0);
            item.put("UserName", writer.getString("RealName"));
            item.put("UserHead", writer.getString("Head"));
            item.put("IsMy", uid.equals(c.getString("UserId")) ? 1 : 0);
            comments.add(item);
        }
        d.put("CommentList", comments);
        d.put("CommentSum", comments.size());
        return d;
    }

    private JSONObject person(String uid) {
        JSONObject u = s.userById(uid);
        JSONObject r = new JSONObject();
        r.put("UserId", u.getIntValue("UserId"));
        r.put("UserName", u.getString("RealName"));
        r.put("UserHead", u.getString("Head"));
        return r;
    }

    private JSONObject message(int id) {
        for (int i = 0; i < s.shortMessages.size(); i++) {
            if (s.shortMessages.getJSONObject(i).getIntValue("Id") == id) {
                return s.shortMessages.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject comment(JSONObject m, int id) {
        for (Object o : m.getJSONArray("Comments")) {
            if (((JSONObject) o).getIntValue("Id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** An upload's path (thumbUrl / enocoderUrl) as a URL on the file host; "" stays "". */
    private static String fileUrl(String path) {
        return blank(path) ? "" : path.startsWith("/") ? FileServiceHandler.FILE_HOST + path : path;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** A new Id (messages, comments and prompts share one sequence). */
    private int nextId() {
        return ++lastId;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
