/*
 * Drives the survey screens under Robolectric against a SchoolServer started for each test. A
 * teacher creates a draft and edits its questions, drafts are published or deleted, a parent
 * answers a published survey, and the teacher reads the counts and who answered. Helpers sign in
 * and open the survey list, pick items from the teacher's popup menu, expand a row to reach its
 * edit, move, delete and publish actions, and fill a question form. After each step the tests
 * fetch the server's survey records by title through survey() and compare topics, flags,
 * recipients and answers.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlaria.knowtheschool_p.AppDriver;
import com.garlaria.knowtheschool_p.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    /** The seed's published survey of teacher1 (王老师) to parent1 (李妈妈) and teacher2 (赵老师), answered by 赵老师. */
    private static final String OPEN = "午餐满意度调查";
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.start();
        AppDriver.grantPermissions();
        // the device's clock (android.text.format.Time, which CreatesVoteActivity's date picker reads, uses it)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in and taps the home tab's survey tile. */
    private VoteActivity openSurveys(String account) {
        // Waits for the home tab to lay out the survey tile before tapping it, then returns the
        // screen the tap started.
        MainActivity main = AppDriver.signIn(account, "123456");
        AppDriver.waitUntil(() -> main.findViewById(R.id.vote_lin) != null);
        AppDriver.tap(main.findViewById(R.id.vote_lin));
        return AppDriver.next();
    }

    /** The teacher's "+" menu: 创建问卷 (rl_1) or 草稿箱 (rl_2). */
    private <T extends Activity> T menu(VoteActivity votes, int item) {
        // Tapping img_add opens a popup. The item is looked up in the content of the latest popup
        // window, and the screen it starts is returned as the caller's type.
        AppDriver.tap(votes.findViewById(R.id.img_add));
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
        return AppDriver.next();
    }

    /**
     * Returns the first survey with that Title, or null. This lets waits poll for a survey being
     * created, published or removed.
     */
    private JSONObject survey(String title) {
        for (int i = 0; i < server.surveys().size(); i++) {
            if (title.equals(server.surveys().getJSONObject(i).getString("Title"))) {
                return server.surveys().getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Collects each question's Topic in the order the server stores them, which is the order after
     * any move.
     */
    private static List<String> topics(JSONObject survey) {
        List<String> topics = new ArrayList<>();
        for (Object q : survey.getJSONArray("Questions")) {
            topics.add(((JSONObject) q).getString("Topic"));
        }
        return topics;
    }

    /** The question list, started from the next intent with its controller: the host resumes it on return. */
    private static ActivityController<VoteQuestionListActivity> questionList() {
        // A one-element array is used because a lambda may only capture effectively final locals.
        // The wait keeps the intent that the previous tap started.
        Intent[] next = new Intent[1];
        AppDriver.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Building the list from that intent yields a controller. addQuestion and the tests pause
        // and resume it to replay the return from a child screen.
        return Robolectric.buildActivity(VoteQuestionListActivity.class, next[0]).setup();
    }

    /** The row of a RecyclerView once laid out, after tapping its head to show its actions. */
    private static View expand(Activity screen, int list, int position) {
        // Waits for the row to be bound, taps its head, then waits until opera_lin, which holds
        // the actions, is shown. The holder is looked up again after the tap rather than reused.
        RecyclerView rows = (RecyclerView) screen.findViewById(list);
        AppDriver.waitUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        AppDriver.tap(rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.vote_content_lin));
        AppDriver.waitUntil(() -> rows.findViewHolderForAdapterPosition(position) != null
                && rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.opera_lin).isShown());
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills a question in AddVoteAcitivity/EditVoteAcitivity: title, multi-choice or not, option texts. */
    private static void fill(Activity form, String title, boolean multi, String... options) {
        // rel_choose_two is tapped only for a multi-choice question, so the form's default is
        // taken as single choice.
        AppDriver.type(form.findViewById(R.id.title), title);
        if (multi) {
            AppDriver.tap(form.findViewById(R.id.rel_choose_two));
        }
        LinearLayout rows = (LinearLayout) form.findViewById(R.id.lin_item);
        // Taps add_item_lin until there are at least as many rows as options. Rows beyond the
        // options are left untouched.
        while (rows.getChildCount() < options.length) {
            AppDriver.tap(form.findViewById(R.id.add_item_lin));
        }
        for (int i = 0; i < options.length; i++) {
            // Child 1 of each row takes the option text. Typing "" there leaves that option empty,
            // which the refusal test relies on.
            AppDriver.type(((LinearLayout) rows.getChildAt(i)).getChildAt(1), options[i]);
        }
    }

    private static void addQuestion(ActivityController<VoteQuestionListActivity> list, String title, boolean multi, String... options) {
        // Saves a new question, waits for its form to close, then pauses and resumes the list so
        // it shows the change.
        AppDriver.tap(list.get().findViewById(R.id.add_question));
        AddVoteAcitivity add = AppDriver.next();
        fill(add, title, multi, options);
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitUntil(add::isFinishing);
        list.pause().resume();
    }

    /** The first view under root that is a T (and, for a TextView, shows text). */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Searches depth-first, checking root before its children in order. text must be null
        // unless T is a TextView, because a match casts root to TextView.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void teacherDraftsSurveyAndEditsItsQuestions() {
        VoteActivity votes = openSurveys("teacher1");
        CreatesVoteActivity create = menu(votes, R.id.rl_1);
        AppDriver.type(create.findViewById(R.id.edt_question_title), "校服尺码调查");
        AppDriver.type(create.findViewById(R.id.edt_question_introduce), "请选择孩子的校服");
        // The end-time field opens a dialog that holds a DatePicker.
        AppDriver.tap(create.findViewById(R.id.end_time));
        Dialog selector = ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December, and the field then reads the current
        // year followed by -12-31.
        find(selector.getWindow().getDecorView(), DatePicker.class, null).updateDate(LocalDate.now().getYear(), 11, 31);
        AppDriver.tap(find(selector.getWindow().getDecorView(), TextView.class, "确定"));
        AppDriver.waitForText(create, LocalDate.now().getYear() + "-12-31");
        AppDriver.tap(create.findViewById(R.id.add_choose_number));
        AppDriver.pickRecipients(create, "李妈妈", "赵老师");
        // Both picks show as 2人.
        AppDriver.waitForText(create, "2人");
        // Saving the survey opens its question list.
        AppDriver.tap(create.findViewById(R.id.tv_add));
        ActivityController<VoteQuestionListActivity> list = questionList();

        // The first question is single choice with two options and the second is multi-choice with
        // three, so the list labels them NO1 and NO2.
        addQuestion(list, "校服要几套？", false, "一套", "两套");
        addQuestion(list, "需要哪些款式？", true, "夏装", "冬装", "运动服");
        AppDriver.waitForText(list.get(), "NO2.需要哪些款式？");
        // Editing row 0 renames the first question and changes its second option.
        AppDriver.tap(expand(list.get(), R.id.recyclerview_data, 0).findViewById(R.id.edit_lin));
        EditVoteAcitivity edit = AppDriver.next();
        fill(edit, "校服要订几套？", false, "一套", "三套");
        AppDriver.tap(edit.findViewById(R.id.tv_add));
        AppDriver.waitUntil(edit::isFinishing);
        list.pause().resume();
        AppDriver.waitForText(list.get(), "NO1.校服要订几套？");
        // Saving row 1 unchanged must not alter it.
        AppDriver.tap(expand(list.get(), R.id.recyclerview_data, 1).findViewById(R.id.edit_lin));
        EditVoteAcitivity unchanged = AppDriver.next();
        AppDriver.tap(unchanged.findViewById(R.id.tv_add));
        AppDriver.waitUntil(unchanged::isFinishing);
        list.pause().resume();
        // Moving row 1 up puts the multi-choice question first, so it becomes NO1 and its
        // OneOrMore is 1.
        AppDriver.tap(expand(list.get(), R.id.recyclerview_data, 1).findViewById(R.id.move_up_lin));
        AppDriver.waitForText(list.get(), "NO1.需要哪些款式？");
        JSONObject survey = survey("校服尺码调查");
        assertEquals(Arrays.asList("需要哪些款式？", "校服要订几套？"), topics(survey));
        assertEquals(1, survey.getJSONArray("Questions").getJSONObject(0).getIntValue("OneOrMore"));
        // Deleting row 0 after the confirmation leaves only the edited single-choice question.
        AppDriver.tap(expand(list.get(), R.id.recyclerview_data, 0).findViewById(R.id.delete_lin));
        AppDriver.waitForText(list.get(), "您确定删除问题!");
        AppDriver.confirm();
        // The wait rereads the JSONObject that was fetched before the delete.
        AppDriver.waitUntil(() -> survey.getJSONArray("Questions").size() == 1);

        assertEquals("请选择孩子的校服", survey.getString("Contents"));
        assertEquals(LocalDate.now().getYear() + "-12-31", survey.getString("EndTime"));
        assertEquals(new HashSet<>(Arrays.asList("1002", "1003")), new HashSet<>(survey.getJSONArray("Recipients")));
        // IsPublish 0 means the survey is still a draft.
        assertEquals(0, survey.getIntValue("IsPublish"));
        JSONObject question = survey.getJSONArray("Questions").getJSONObject(0);
        assertEquals("校服要订几套？", question.getString("Topic"));
        // OneOrMore 0 marks the remaining question as single choice. Its options are its Choices'
        // ItemContent values, in order.
        assertEquals(0, question.getIntValue("OneOrMore"));
        List<String> options = new ArrayList<>();
        for (Object c : question.getJSONArray("Choices")) {
            options.add(((JSONObject) c).getString("ItemContent"));
        }
        assertEquals(Arrays.asList("一套", "三套"), options);
    }

    @Test
    public void questionWithoutTitleOrOptionIsRefused() {
        // Row 0 of the drafts is 兴趣班报名. Its edit action reopens the create screen titled 编辑问卷, and
        // saving leads on to its question list.
        DraftVoteListActivity drafts = menu(openSurveys("teacher1"), R.id.rl_2);
        AppDriver.waitForText(drafts, "兴趣班报名");
        AppDriver.tap(expand(drafts, R.id.lv_draftvotelist_data, 0).findViewById(R.id.edit_lin));
        CreatesVoteActivity edit = AppDriver.next();
        AppDriver.waitForText(edit, "编辑问卷");
        AppDriver.tap(edit.findViewById(R.id.tv_add));
        ActivityController<VoteQuestionListActivity> list = questionList();
        AppDriver.tap(list.get().findViewById(R.id.add_question));
        AddVoteAcitivity add = AppDriver.next();
        // An empty title is refused first. The second fill retypes the same rows, so the title is
        // set and the second option becomes empty, which is refused with 请完善内容！.
        fill(add, "", false, "足球", "书法");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitForText(add, "请输入标题");
        fill(add, "想报哪个班？", false, "足球", "");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.waitForText(add, "请完善内容！");
        assertFalse(add.isFinishing());
        // Neither refusal added a question to the draft.
        assertTrue(survey("兴趣班报名").getJSONArray("Questions").isEmpty());
    }

    @Test
    public void draftIsPublishedOrDeleted() {
        DraftVoteListActivity drafts = menu(openSurveys("teacher1"), R.id.rl_2);
        AppDriver.waitForText(drafts, "春游意向调查");
        AppDriver.waitForText(drafts, "兴趣班报名");
        // Row 0, 兴趣班报名, is deleted from the server and the list. 春游意向调查 then moves to row 0 and is
        // published.
        AppDriver.tap(expand(drafts, R.id.lv_draftvotelist_data, 0).findViewById(R.id.delete_lin));
        AppDriver.confirm();
        AppDriver.waitUntil(() -> survey("兴趣班报名") == null);
        AppDriver.waitUntil(() -> !AppDriver.screen(drafts).contains("兴趣班报名"));
        AppDriver.tap(expand(drafts, R.id.lv_draftvotelist_data, 0).findViewById(R.id.add_lin));
        AppDriver.confirm();
        AppDriver.waitUntil(() -> survey("春游意向调查").getIntValue("IsPublish") == 1);
        // Publishing closes the drafts screen, and the survey then appears in parent1's list.
        AppDriver.waitUntil(drafts::isFinishing);

        VoteActivity parentVotes = openSurveys("parent1");
        AppDriver.waitForText(parentVotes, "春游意向调查");
    }

    /** Taps a choice of a question in VoteIngActivity. */
    private static void tick(VoteIngActivity answer, int question, int choice) {
        // Rows are taken as visible children through getChildAt, so question and choice indexes
        // match only while all rows are laid out on screen. Each wait lets the nested list lay out
        // first.
        ListView questions = (ListView) answer.findViewById(R.id.vote_list);
        AppDriver.waitUntil(() -> questions.getChildCount() > question);
        ListView choices = (ListView) questions.getChildAt(question).findViewById(R.id.lv_item_result);
        AppDriver.waitUntil(() -> choices.getChildCount() > choice);
        AppDriver.clickRow(choices, choice);
    }

    private VoteIngActivity openOpenSurvey() {
        VoteActivity votes = openSurveys("parent1");
        // Row 0 of parent1's list is the open survey. The answer screen is returned once its
        // second question shows.
        AppDriver.waitForText(votes, OPEN);
        AppDriver.clickRow((RecyclerView) votes.findViewById(R.id.lv_data), 0);
        VoteIngActivity answer = AppDriver.next();
        AppDriver.waitForText(answer, "希望增加哪些菜品？");
        return answer;
    }

    @Test
    public void parentAnswersOpenSurvey() {
        VoteIngActivity answer = openOpenSurvey();
        // One choice of the first question and two of the multi-choice second question are ticked.
        // The list stored under 1002 must equal the three codes below, in that order.
        tick(answer, 0, 1);
        tick(answer, 1, 0);
        tick(answer, 1, 2);
        AppDriver.tap(answer.findViewById(R.id.tv_add));
        AppDriver.waitUntil(() -> survey(OPEN).getJSONObject("Answers").containsKey("1002"));
        assertEquals(new JSONArray(Arrays.asList(112, 121, 123)), survey(OPEN).getJSONObject("Answers").getJSONArray("1002"));
        AppDriver.waitUntil(answer::isFinishing);
    }

    @Test
    public void unansweredQuestionIsRefused() {
        VoteIngActivity answer = openOpenSurvey();
        tick(answer, 0, 0);
        AppDriver.tap(answer.findViewById(R.id.tv_add));
        // Only question 1 is answered, so submission is refused with a message naming question 2,
        // and nothing is stored.
        AppDriver.waitForText(answer, "请填写第2题");
        assertFalse(survey(OPEN).getJSONObject("Answers").containsKey("1002"));
    }

    @Test
    public void refusedDeleteAndAVanishedSurveyLeaveTheScreensUsable() {
        VoteActivity votes = openSurveys("parent1");
        AppDriver.waitForText(votes, OPEN);
        RecyclerView rows = (RecyclerView) votes.findViewById(R.id.lv_data);
        // A long press on parent1's row offers deletion. After confirming, the refusal 问卷不存在 is
        // shown and dismissed, and no dialog may remain showing.
        AppDriver.press(rows.findViewHolderForAdapterPosition(0).itemView);
        AppDriver.confirm();
        AppDriver.waitForText(votes, "问卷不存在");
        AppDriver.confirm();
        AppDriver.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        server.surveys().remove(survey(OPEN));   // its teacher deletes it meanwhile
        // Opening the removed survey shows the same message. After it is dismissed, the submit tap
        // does not close the screen.
        AppDriver.clickRow(rows, 0);
        VoteIngActivity answer = AppDriver.next();
        AppDriver.waitForText(answer, "问卷不存在");
        AppDriver.confirm();
        AppDriver.tap(answer.findViewById(R.id.tv_add));
        assertFalse(answer.isFinishing());
    }

    @Test
    public void teacherSeesCountsAndWhoAnswered() {
        VoteActivity votes = openSurveys("teacher1");
        // vote_my_rel switches to the teacher's own surveys, where the open survey is row 0 and
        // opens its results.
        AppDriver.tap(votes.findViewById(R.id.vote_my_rel));
        AppDriver.waitForText(votes, OPEN);
        AppDriver.clickRow((RecyclerView) votes.findViewById(R.id.lv_data), 0);
        VoteResultActivity result = AppDriver.next();
        AppDriver.waitForText(result, "蔬菜");
        // The screen text must contain this run: the participant count of 1, then for each
        // question its choices with their counts and percentages.
        assertTrue(AppDriver.screen(result), AppDriver.screen(result).contains("参与人数, 1, 孩子对午餐满意吗？, 1人(50%), 满意, 0人(0%), 一般, 0人(0%), 不满意, "
                + "希望增加哪些菜品？, 1人(50%), 水果, 0人(0%), 鱼类, 1人(50%), 蔬菜]"));
        // number_rel opens the faces of those who answered, and the grid must hold exactly one.
        AppDriver.tap(result.findViewById(R.id.number_rel));
        UserHeadActivity heads = AppDriver.next();
        GridView grid = (GridView) heads.findViewById(R.id.gv_user_head);
        AppDriver.waitUntil(() -> grid.getChildCount() > 0);
        assertEquals(1, grid.getCount());
        assertEquals("赵老师", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());
    }
}
