// Stand-in for the app's school backend: the JXVote controller (surveys: drafts, questions, publishing, answers).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * /V2.2/JXVote/...: CreateVote, UpdateVote, TeacherGetDraftVoteList, QuestionSave, QuestionEdit, QuestionMove,
 * QusetionDelete (so spelt), PublishVote, DeleteVote, TeacherGetVoteList, ParentGetVoteList, GetVote, PublishAnswer.
 * A survey in SchoolServer.surveys: Id, SurveyId (= Id), Title, Contents, CreateBy (uid), CreateTime, BeginTime,
 * EndTime (yyyy-MM-dd; open through that day), Recipients (uids), IsPublish (0 draft, 1 published), Questions
 * (SurveyQuestionId, Topic, OneOrMore 0/1, Choices of {SurveyQuestionItemChoiceId, ItemContent}) in their order,
 * Answers ({uid: [choice ids]}). Lists: IsValid 1 is what is open to the user to answer (a recipient who has not
 * answered, before the end); IsValid 0 is the rest they see: their own surveys, and those answered or ended.
 */
class JXVoteHandler implements SchoolServer.Controller {
    private final SchoolServer s;
    private int lastId;

    JXVoteHandler(SchoolServer s) {
        this.s = s;
    }

    @Override
    public JSONObject handle(String action, Map<String, String> p) {
        String uid = p.get("uid");
        JSONObject user = s.userById(uid);
        if (user == null) {
            return SchoolServer.fail("用户不存在");
        }
        JSONObject survey = survey(SchoolServer.intParam(p, 0, "Id"));
        switch (action) {
            case "createvote":
            case "updatevote": {
                boolean create = action.equals("createvote");
                if (create ? !user.containsKey("Teacher") : !isDraftOf(survey, uid)) {
                    return SchoolServer.fail(create ? "只有老师可以创建问卷" : "草稿不存在");
                }
                List<String> recipients = recipients(p.get("UserIdsStr"));
                if (blank(p.get("Title")) || blank(p.get("EndTime")) || create && recipients.isEmpty()) {
                    return SchoolServer.fail(blank(p.get("Title")) ? "请输入标题" : blank(p.get("EndTime")) ? "请选择结束时间" : "请选择接收人");
                }
                if (create) {
                    survey = new JSONObject();
                    survey.put("Id", nextId());
                    survey.put("SurveyId", survey.getIntValue("Id"));
                    survey.put("CreateBy", uid);
                    survey.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    survey.put("IsPublish", 0);
                    survey.put("Questions", new JSONArray());
                    survey.put("Answers", new JSONObject());
                    s.surveys.add(survey);
                }
                survey.put("Title", p.get("Title"));
                survey.put("Contents", p.get("Contents") == null ? "" : p.get("Contents"));
                survey.put("BeginTime", p.get("BeginTime"));
                survey.put("EndTime", p.get("EndTime"));
                if (!recipients.isEmpty()) {
                    survey.put("Recipients", new JSONArray(new ArrayList<Object>(recipients)));
                }
                return SchoolServer.ok(create ? "创建成功" : "修改成功", String.valueOf(survey.getIntValue("Id")));
            }
            case "teachergetdraftvotelist": {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject draft : newestFirst()) {
                    if (isDraftOf(draft, uid)) {
                        JSONObject item = new JSONObject();
                        for (String key : new String[]{"Id", "Title", "Contents", "CreateTime", "EndTime"}) {
                            item.put(key, draft.get(key));
                        }
                        item.put("AllUserCount", draft.getJSONArray("Recipients").size());
                        items.add(item);
                    }
                }
                return SchoolServer.ok("成功", SchoolServer.page(items, p));
            }
            case "questionsave":
            case "questionedit": {
                if (!isDraftOf(survey, uid)) {
                    return SchoolServer.fail("草稿不存在");
                }
                JSONObject question = action.equals("questionsave") ? new JSONObject()
                        : question(survey, SchoolServer.intParam(p, 0, "QuestionId"));
                JSONArray choices = new JSONArray();
                for (String option : (p.get("Oc") == null ? "" : p.get("Oc")).split("!\\*!\\*")) {
                    String text = option.contains("|*|") ? option.substring(option.indexOf("|*|") + 3) : option;
                    if (!blank(text)) {
                        JSONObject choice = new JSONObject();
                        choice.put("SurveyQuestionItemChoiceId", nextId());
                        choice.put("ItemContent", text);
                        choices.add(choice);
                    }
                }
                if (question == null || blank(p.get("Title")) || choices.size() < 2) {
                    return SchoolServer.fail(question == null ? "问题不存在" : blank(p.get("Title")) ? "请输入标题" : "请至少填写两个选项");
                }
                if (!question.containsKey("SurveyQuestionId")) {
                    question.put("SurveyQuestionId", nextId());
                    survey.getJSONArray("Questions").add(question);
                }
                question.put("Topic", p.get("Title"));
                question.put("OneOrMore", "true".equals(p.get("OneOrMore")) ? 1 : 0);
                question.put("Choices", choices);
                return SchoolServer.ok("保存成功", null);
            }
            case "questionmove":
            case "qusetiondelete": {
                JSONObject question = isDraftOf(survey, uid) ? question(survey, SchoolServer.intParam(p, 0, "QuestionId")) : null;
                if (question == null) {
                    return SchoolServer.fail("问题不存在");
                }
                JSONArray questions = survey.getJSONArray("Questions");
                int at = questions.indexOf(question);
                if (action.equals("qusetiondelete")) {
                    questions.remove(at);
                    return SchoolServer.ok("删除成功", null);
                }
                int to = at + (SchoolServer.intParam(p, 1, "MoveType") == 1 ? -1 : 1);
                if (to < 0 || to >= questions.size()) {
                    return SchoolServer.fail("无法移动");
                }
                questions.set(at, questions.get(to));
                questions.set(to, question);
                return SchoolServer.ok("移动成功", null);
            }
            case "publishvote": {
                if (!isDraftOf(survey, uid)) {
                    return SchoolServer.fail("草稿不存在");
                }
                List<String> recipients = recipients(p.get("UserIdsStr"));
                if (!recipients.isEmpty()) {
                    survey.put("Recipients", new JSONArray(new ArrayList<Object>(recipients)));
                }
                if (survey.getJSONArray("Questions").isEmpty()) {
                    return SchoolServer.fail("未添加任何问题");
                }
                survey.put("IsPublish", 1);
                for (Object recipient : survey.getJSONArray("Recipients")) {
                    s.inbox(String.valueOf(recipient), 20, survey.getIntValue("Id"), survey.getString("Title"), survey.getString("Contents"), null);
                }
                return SchoolServer.ok("发布成功", null);
            }
            case "deletevote": {
                if (survey == null || !uid.equals(survey.getString("CreateBy"))) {
                    return SchoolServer.fail("问卷不存在");
                }
                s.surveys.remove(survey);
                return SchoolServer.ok("删除成功", null);
            }
            case "teachergetvotelist":
            case "parentgetvotelist": {
                boolean open = SchoolServer.intParam(p, 1, "IsValid") == 1;
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject one : newestFirst()) {
                    boolean mine = uid.equals(one.getString("CreateBy"));
                    boolean toMe = one.getJSONArray("Recipients").contains(uid);
                    if (one.getIntValue("IsPublish") == 1 && (open ? openTo(one, uid) : mine || toMe && !openTo(one, uid))) {
                        JSONObject item = new JSONObject();
                        for (String key : new String[]{"Id", "Title", "CreateTime", "BeginTime", "EndTime"}) {
                            item.put(key, one.get(key));
                        }
                        item.put("CreateByName", s.userById(one.getString("CreateBy")).getString("RealName"));
                        item.put("IsMy", mine ? 1 : 0);
                        items.add(item);
                    }
                }
                return SchoolServer.ok("成功", SchoolServer.page(items, p));
            }
            case "getvote": {
                if (survey == null || !uid.equals(survey.getString("CreateBy")) && !survey.getJSONArray("Recipients").contains(uid)) {
                    return SchoolServer.fail("问卷不存在");
                }
                return SchoolServer.ok("成功", vote(survey, "true".equals(p.get("NeedStatiscInfo"))));
            }
            case "publishanswer": {
                if (survey == null || survey.getIntValue("IsPublish") != 1 || !survey.getJSONArray("Recipients").contains(uid)) {
                    return SchoolServer.fail("问卷不存在");
                }
                if (!openTo(survey, uid)) {
                    return SchoolServer.fail(survey.getJSONObject("Answers").containsKey(uid) ? "您已参与过该问卷" : "问卷已结束");
                }
                // AnswerData: "questionId,:,itemId,:,choiceId,:," per ticked choice, joined by "!*!"
                JSONArray chosen = new JSONArray();
                for (String part : (p.get("AnswerData") == null ? "" : p.get("AnswerData")).split("!\\*!")) {
                    String[] fields = part.split(",:,");
                    if (fields.length >= 3) {
                        JSONObject question = question(survey, Integer.parseInt(fields[0].trim()));
                        int choiceId = Integer.parseInt(fields[2].trim());
                        if (question == null || choice(question, choiceId) == null) {
                            return SchoolServer.fail("选项不存在");
                        }
                        chosen.add(choiceId);
                    }
                }
                JSONArray questions = survey.getJSONArray("Questions");
                for (int i = 0; i < questions.size(); i++) {
                    int ticked = 0;
                    for (Object c : questions.getJSONObject(i).getJSONArray("Choices")) {
                        ticked += chosen.contains(((JSONObject) c).getIntValue("SurveyQuestionItemChoiceId")) ? 1 : 0;
                    }
                    if (ticked == 0 || ticked > 1 && questions.getJSONObject(i).getIntValue("OneOrMore") == 0) {
                        return SchoolServer.fail("请填写第" + (i + 1) + "题");
                    }
                }
                survey.getJSONObject("Answers").put(uid, chosen);
                return SchoolServer.ok("提交成功", null);
            }
            default:
                return null;
        }
    }

    /** The reply of GetVote (the app's Appdata): Survey and Quetions, with the counts when asked for. */
    private JSONObject vote(JSONObject survey, boolean statistics) {
        JSONObject answers = survey.getJSONObject("Answers");
        JSONArray recipients = survey.getJSONArray("Recipients");
        JSONObject head = new JSONObject();
        for (String key : new String[]{"Id", "SurveyId", "Title", "Contents", "BeginTime", "EndTime"}) {
            head.put(key, survey.get(key));
        }
        head.put("CreateByName", s.userById(survey.getString("CreateBy")).getString("RealName"));
        head.put("AllUserCount", recipients.size());
        JSONArray quetions = new JSONArray();
        JSONArray questions = survey.getJSONArray("Questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject question = questions.getJSONObject(i);
            JSONObject q = new JSONObject();
            q.put("SurveyQuestionId", question.getIntValue("SurveyQuestionId"));
            q.put("SurveyQuestionItemId", question.getIntValue("SurveyQuestionId"));
            q.put("Topic", question.getString("Topic"));
            q.put("Type", 1);
            q.put("Sort", i + 1);
            q.put("OneOrMore", question.getIntValue("OneOrMore"));
            JSONArray choices = new JSONArray();
            JSONArray own = question.getJSONArray("Choices");
            for (int k = 0; k < own.size(); k++) {
                JSONObject c = new JSONObject();
                int choiceId = own.getJSONObject(k).getIntValue("SurveyQuestionItemChoiceId");
                c.put("SurveyQuestionItemChoiceId", choiceId);
                c.put("ItemContent", own.getJSONObject(k).getString("ItemContent"));
                c.put("Sort", k + 1);
                c.put("HasWords", 0);
                if (statistics) {
                    int count = 0;
                    for (Object chosen : answers.values()) {
                        count += ((JSONArray) chosen).contains(choiceId) ? 1 : 0;
                    }
                    c.put("ChoiceCount", count);
                }
                choices.add(c);
            }
            q.put("Choices", choices);
            quetions.add(q);
        }
        if (statistics) {
            head.put("AnswerCount", answers.size());
            JSONArray users = new JSONArray();
            for (int i = 0; i < recipients.size(); i++) {
                JSONObject recipient = s.userById(recipients.getString(i));
                JSONObject u = new JSONObject();
                u.put("Name", recipient.getString("RealName"));
                u.put("Head", recipient.getString("Head"));
                u.put("IsAnswer", answers.containsKey(recipients.getString(i)) ? 1 : 0);
                users.add(u);
            }
            head.put("PublishUser", users);
        }
        JSONObject data = new JSONObject();
        data.put("Survey", head);
        data.put("Quetions", quetions);
        return data;
    }

    /** Open to the user: published to them, not yet answered by them, not past its end date. */
    private static boolean openTo(JSONObject survey, String uid) {
        return survey.getIntValue("IsPublish") == 1 && survey.getJSONArray("Recipients").contains(uid)
                && !survey.getJSONObject("Answers").containsKey(uid)
                && !LocalDate.now().isAfter(LocalDate.parse(survey.getString("EndTime").substring(0, 10)));
    }

    private static boolean isDraftOf(JSONObject survey, String uid) {
        return survey != null && survey.getIntValue("IsPublish") == 0 && uid.equals(survey.getString("CreateBy"));
    }

    private JSONObject survey(int id) {
        for (int i = 0; i < s.surveys.size(); i++) {
            if (s.surveys.getJSONObject(i).getIntValue("Id") == id) {
                return s.surveys.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject question(JSONObject survey, int questionId) {
        JSONArray questions = survey.getJSONArray("Questions");
        for (int i = 0; i < questions.size(); i++) {
            if (questions.getJSONObject(i).getIntValue("SurveyQuestionId") == questionId) {
                return questions.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject choice(JSONObject question, int choiceId) {
        JSONArray choices = question.getJSONArray("Choices");
        for (int i = 0; i < choices.size(); i++) {
            if (choices.getJSONObject(i).getIntValue("SurveyQuestionItemChoiceId") == choiceId) {
                return choices.getJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> newestFirst() {
        List<JSONObject> result = new ArrayList<>();
        for (int i = s.surveys.size() - 1; i >= 0; i--) {
            result.add(s.surveys.getJSONObject(i));
        }
        return result;
    }

    /** The known users among a comma-separated list of uids (the picker's "1002,1003,"), each once. */
    private List<String> recipients(String list) {
        List<String> result = new ArrayList<>();
        for (String id : (list == null ? "" : list).split(",")) {
            if (s.userById(id.trim()) != null && !result.contains(id.trim())) {
                result.add(id.trim());
            }
        }
        return result;
    }

    /** A new id for a survey, question or choice, never one used before. */
    private int nextId() {
        for (int i = 0; i < s.surveys.size(); i++) {
            JSONObject survey = s.surveys.getJSONObject(i);
            lastId = Math.max(lastId, survey.getIntValue("Id"));
            for (Object q : survey.getJSONArray("Questions")) {
                lastId = Math.max(lastId, ((JSONObject) q).getIntValue("SurveyQuestionId"));
                for (Object c : ((JSONObject) q).getJSONArray("Choices")) {
                    lastId = Math.max(lastId, ((JSONObject) c).getIntValue("SurveyQuestionItemChoiceId"));
                }
            }
        }
        return ++lastId;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
