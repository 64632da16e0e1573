/*
 * Robolectric tests that drive the farming consultation screens after a login and check what each
 * screen shows and what it refuses. Every test starts from the FarmingActivity opened in
 * openFarming. From there the helpers open, openRow and click each click a view and then let
 * Screens.settle run pending work for a fixed time, and back brings an earlier screen to the front
 * once a later one has finished. Rows are found by the exact text they show, through row and
 * holds. Some tests first seed questions or experts into StandInServer's store, and they add a
 * System.nanoTime suffix to titles so that a title matches only the row this test made.
 */
package com.telvefen.farmeremail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.farmeremail.activity.FarmingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Farming consultation: questions and answers, expert teams, knowledge base, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FarmingTest {
    /**
     * The consultation screen that openFarming reaches from Home's grid; every test begins its
     * navigation here.
     */
    private FarmingActivity farm;

    /** Logs in as zhangsan and opens the farming consultation from Home's grid. */
    @Before
    public void openFarming() {
        Screens.startServer();
        Activity frame = Screens.startLoggedIn("zhangsan", "123456");
        // Home's tab is clicked and settled first, so its grid is laid out before the grid button
        // is looked up and read.
        frame.findViewById(R.id.tab_main_home).performClick();
        Screens.settle(200);
        // If the grid button is the wrong one, the label check fails with a plain message before
        // the cast to FarmingActivity would fail.
        assertEquals("农业咨询", text(frame.findViewById(R.id.main_bt_gallery), R.id.title));
        farm = (FarmingActivity) open(frame, R.id.main_bt_gallery);
    }

    /**
     * Picks the first area and the second question type from their popups, then submits with the
     * anonymous box ticked in the confirmation dialog. It then finds the question under My
     * questions and checks that the detail shows the title, the state label and an anonymous
     * asker.
     */
    @Test
    public void askQuestionWithAreaAndType_listedInMyQuestionsAndOpens() {
        // The nanoTime suffix makes the title unique, so later lookups by text cannot match a
        // question left by another test or run.
        String title = "草莓叶子卷曲怎么办" + System.nanoTime();
        Activity ask = open(farm, R.id.consult_ask);
        click(ask, R.id.question_area_select);
        // pick reads the popup that was shown last, so each pick must come right after the select
        // click that opened that popup.
        pick(R.id.pop_choice_list, 0);
        click(ask, R.id.question_type_select);
        pick(R.id.pop_choice_list, 1);
        type(ask, R.id.question_content_edit, title);
        assertTrue(Screens.visibleTexts(ask).containsAll(List.of("双流村", "蔬菜")));
        click(ask, R.id.topright);
        // The confirmation is the latest dialog after the submit click; its anonymous box must be
        // ticked before apply for the anonymous check below to hold.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.cb_nm)).setChecked(true);
        confirm.findViewById(R.id.apply).performClick();
        Screens.settle(500);
        assertEquals("提问成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isFinishing());
        // The ask screen has finished, so back waits until the consultation screen is in front
        // again before the next open.
        back(farm, ask);
        // My questions is not reached from the consultation screen itself but through the question
        // list's mine button.
        Activity mine = open(open(farm, R.id.consult_question), R.id.btn_mine);
        Activity detail = openRow(mine, R.id.mytopic_list, title);
        List<String> texts = Screens.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains(title) && texts.contains("活动中"));
        assertTrue("asked anonymously", texts.stream().anyMatch(t -> t.contains("匿名用户")));
    }

    /**
     * Checks the ask form's refusals in order: a type before an area, a submit with no area, and a
     * submit with area and type but no content. None of these may bring up the confirmation dialog
     * or finish the screen.
     */
    @Test
    public void emptyQuestionRefused() {
        Activity ask = open(farm, R.id.consult_ask);
        click(ask, R.id.question_type_select);
        assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());
        click(ask, R.id.topright);
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        click(ask, R.id.question_area_select);
        pick(R.id.pop_choice_list, 0);
        click(ask, R.id.question_type_select);
        pick(R.id.pop_choice_list, 0);
        click(ask, R.id.topright);
        assertEquals("请输入要咨询问题内容！", ShadowToast.getTextOfLatestToast());
        Dialog shown = ShadowDialog.getLatestDialog();
        // A null dialog and a dialog without the anonymous checkbox both mean that no confirmation
        // was asked.
        assertTrue("no confirmation asked", shown == null || shown.findViewById(R.id.cb_nm) == null);
        assertFalse(ask.isFinishing());
    }

    /**
     * Seeds a question with no team or group and finds it by search. It then answers the question
     * once and likes the answer, checking the reply, view and like counts after each step.
     */
    @Test
    public void answerAndLikeAQuestion_countsFollow() {
        String title = question("", "");
        Activity list = search(open(farm, R.id.consult_question), title);
        // A fresh seed has VIEWCOUNT 0 and no answers, so both counts start at 0.
        assertEquals(List.of(title, "0", "0"), rowTexts(list, R.id.list, title, R.id.tvTopicTitle, R.id.tvReplyCount, R.id.tvViewCount));
        Activity detail = openRow(list, R.id.list, title);
        click(detail, R.id.farm_ask_detail_apply);
        assertEquals("回答内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.add_answer_content_edit, "叶面喷施钙肥");
        click(detail, R.id.farm_ask_detail_apply);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        back(list, detail);
        // The list wraps its adapter in a HeaderViewListAdapter, so the count is read from the
        // wrapped adapter to leave header and footer rows out. Returning to the list must still
        // show exactly one match, not a second copy of the row.
        assertEquals("no row twice", 1, ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.list)).getAdapter()).getWrappedAdapter().getCount());
        // Both counts go from 0 to 1: one answer, plus the one earlier visit to the detail.
        assertEquals(List.of("1", "1"), rowTexts(list, R.id.list, title, R.id.tvReplyCount, R.id.tvViewCount));
        detail = openRow(list, R.id.list, title);
        ListView answers = (ListView) detail.findViewById(R.id.question_answer_list_view);
        assertEquals(List.of("叶面喷施钙肥", "0"), rowTexts(detail, R.id.question_answer_list_view, "叶面喷施钙肥",
                R.id.quest_item_view_content, R.id.quest_item_view_agree_count));
        // The answer list holds a single row here, so child 0 is the answer found above.
        answers.getChildAt(0).findViewById(R.id.quest_item_agree_icon).performClick();
        Screens.settle(500);
        // The agree count goes from 0 to 1 after one click.
        assertEquals(List.of("1"), rowTexts(detail, R.id.question_answer_list_view, "叶面喷施钙肥", R.id.quest_item_view_agree_count));
    }

    /**
     * Filters the question list by the third type in the title button's grid, then checks that a
     * question of that type shows while one of another type does not. It finally checks that
     * searching with an empty box is refused.
     */
    @Test
    public void filterQuestionsByType_emptySearchRefused() {
        Activity list = open(farm, R.id.consult_question);
        click(list, R.id.title_right);
        GridView types = (GridView) list.findViewById(R.id.selectable_names);
        // The label at position 2 is asserted before the click, so a change in the grid's order
        // fails here rather than in the filter check.
        assertEquals("蔬菜", text(types.getChildAt(2), R.id.name_text));
        types.performItemClick(types.getChildAt(2), 2, 2);
        // The list texts are read only after this second click on the title button, which follows
        // the pick.
        click(list, R.id.title_right);
        List<String> texts = Screens.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("番茄裂果怎么办？") && !texts.contains("水稻叶片发黄是什么原因？"));

        ((EditText) list.findViewById(R.id.search_box)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search box is empty at this point, and the editor action fires its search just as
        // the keyboard's search key would.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds an expert with no photo to the first team, then checks the team and expert lists, a
     * photo, the repainting of a recycled row, and the profile. It then asks that expert a
     * question from the profile and finds it under the team's my-questions list.
     */
    @Test
    public void expertTeamsExpertsProfile_askTheExpert() {
        // The new expert shares TEAMID 7001 with the seeded one but has an empty PHOTO, so its row
        // is expected to show the placeholder. The test expects it to be the adapter's last item,
        // and the check below confirms that.
        StandInServer.store().add("experts", "USERID", "1009", "USERNAME", "钱七", "TEAMID", "7001", "GROUPID", "7101",
                "Zhicheng", "农艺师", "Userrole", "专家", "PHOTO", "");
        Activity teams = open(farm, R.id.consult_team);
        assertTrue(Screens.visibleTexts(teams).containsAll(List.of("粮油作物专家团队", "蔬菜瓜果专家团队")));
        Activity experts = openRow(teams, R.id.name_main_list, "粮油作物专家团队");
        assertTrue(Screens.visibleTexts(experts).containsAll(List.of("粮油作物专家团队", "李四", "高级农艺师", "首席专家")));
        ListView list = (ListView) experts.findViewById(R.id.EXPERT_LIST);
        View lisi = row(list, "李四");
        // assertPhoto settles for 1500 ms so the image has time to load before its width is read.
        assertPhoto(lisi.findViewById(R.id.expert_item_photo));
        // Li's row reused for an expert without a photo shows the placeholder, not Li's photo.
        int last = list.getAdapter().getCount() - 1;
        // The last item's USERNAME confirms which expert the reused row is about to show.
        assertEquals("钱七", ((org.json.JSONObject) list.getAdapter().getItem(last)).optString("USERNAME"));
        // The row's own position is saved so its data can be put back after the reuse check.
        int at = list.getPositionForView(lisi);
        // Handing the visible row to getView as convertView makes the adapter reuse it, as
        // scrolling would. A width of 8 px or less then shows that the old photo was replaced by
        // the placeholder.
        list.getAdapter().getView(last, lisi, list);
        assertTrue(((BitmapDrawable) ((ImageView) lisi.findViewById(R.id.expert_item_photo)).getDrawable()).getBitmap().getWidth() <= 8);
        // Putting the row's own data back is needed because openRow below finds the row by its
        // text.
        list.getAdapter().getView(at, lisi, list); // Li's row again
        Activity profile = openRow(experts, R.id.EXPERT_LIST, "李四");
        assertTrue(Screens.visibleTexts(profile).containsAll(List.of("李四", "作物栽培水稻", "职务职称:站长", "单位: 西湖区农技站")));
        assertPhoto(profile.findViewById(R.id.expertImageId));

        String title = "稻瘟病用什么药" + System.nanoTime();
        Activity ask = open(profile, R.id.expertAskQuestionId);
        // An ask form opened from a profile comes with the category and the expert already filled
        // in, so only the detail is typed.
        assertEquals(List.of("粮油作物专家团队", "李四"), List.of(text(ask, R.id.IFQ_CATEGORY), text(ask, R.id.IFQ_EXPERT)));
        type(ask, R.id.IFQ_DETAIL, title);
        publishTeamQuestion(ask);
        assertEquals("提问成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isFinishing());
        // Each screen is left in turn, so the team screen is in front again before its
        // my-questions button is clicked.
        back(profile, ask);
        back(experts, profile);
        back(teams, experts);
        Activity mine = open(teams, R.id.farming_team_my_ask);
        assertEquals(List.of(title, "粮油作物专家团队"), rowTexts(mine, R.id.mytopic_list, title, R.id.forum_item_title, R.id.forum_item_team));
    }

    /**
     * Checks the team ask form's refusals in order: a group before a category, a submit with no
     * category, and an expert before a group. It then picks the first category, the second group
     * and the first expert, and submits.
     */
    @Test
    public void askATeamPickingCategoryGroupExpert_refusesWhatIsMissing() {
        Activity ask = open(open(farm, R.id.consult_team), R.id.farming_team_ask_quest);
        click(ask, R.id.IFQ_GROUP);
        assertEquals("请先选择 分类！", ShadowToast.getTextOfLatestToast());
        type(ask, R.id.IFQ_DETAIL, "小麦倒伏怎么办");
        publishTeamQuestion(ask);
        assertEquals("请选择分类！", ShadowToast.getTextOfLatestToast());
        click(ask, R.id.IFQ_CATEGORY);
        // The category popup is the one shown last, after the click just before.
        pick(R.id.LAYOUT_COMMLIST, 0);
        click(ask, R.id.IFQ_EXPERT);
        assertEquals("请先选择 分类 和 品种！", ShadowToast.getTextOfLatestToast());
        click(ask, R.id.IFQ_GROUP);
        pick(R.id.LAYOUT_COMMLIST, 1);
        click(ask, R.id.IFQ_EXPERT);
        pick(R.id.LAYOUT_COMMLIST, 0);
        assertEquals(List.of("粮油作物专家团队", "水稻组", "李四"),
                List.of(text(ask, R.id.IFQ_CATEGORY), text(ask, R.id.IFQ_GROUP), text(ask, R.id.IFQ_EXPERT)));
        publishTeamQuestion(ask);
        assertEquals("提问成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Seeds a question for team 7001 and group 7101 and reads its counts on the team screen's
     * overview tab. It then answers the question, checks that both counts rose to 1, and likes the
     * answer.
     */
    @Test
    public void teamQuestionReadAnsweredAndLiked_countsFollow() {
        String title = question("7001", "7101");
        Activity teams = open(farm, R.id.consult_team);
        // The overview must be shown because list(..., 1) reads the pager's child 1, the second
        // page.
        overview(teams);
        // Passing 1 as the list id makes list() take the overview page's name_main_list instead of
        // looking up an id.
        assertEquals(List.of("0", "0"), rowTexts(teams, 1, title, R.id.questtotals_ask, R.id.TextView02));
        Activity detail = openRow(teams, 1, title);
        assertTrue(Screens.visibleTexts(detail).stream().anyMatch(t -> t.contains("粮油作物专家团队")));
        click(detail, R.id.publish_official);
        assertEquals("回答内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.answer_input, "及时排水晒田");
        click(detail, R.id.publish_official);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        back(teams, detail);
        // The counts go from 0 and 0 to 1 and 1: one answer, plus one visit to the detail.
        assertEquals(List.of("1", "1"), rowTexts(teams, 1, title, R.id.questtotals_ask, R.id.TextView02));
        detail = openRow(teams, 1, title);
        ListView answers = (ListView) detail.findViewById(R.id.answer_list);
        answers.getChildAt(0).findViewById(R.id.quest_item_agree_icon).performClick();
        Screens.settle(500);
        assertEquals(List.of("及时排水晒田", "1"), rowTexts(detail, R.id.answer_list, "及时排水晒田",
                R.id.quest_item_view_content, R.id.quest_item_view_agree_count));
    }

    /** The knowledge list asks a real .cn host: through the proxy the stand-in answers it with its seed articles. */
    @Test
    public void knowledgeBaseBrowseFilterAndRead() {
        // The knowledge list, its column grid and its filters all live inside FarmingActivity;
        // only the article below opens a new screen.
        click(farm, R.id.consult_knowledge);
        assertTrue(Screens.visibleTexts(farm).containsAll(List.of("早稻高产栽培技术要点", "柑橘红蜘蛛的防治")));
        click(farm, R.id.knowledge_type);
        GridView columns = (GridView) farm.findViewById(R.id.kb_categoryGrid);
        assertEquals("栽培技术", text(columns.getChildAt(1), R.id.name_text));
        // Column 1 is the label asserted just above, so a change in order fails before the filter
        // check.
        columns.performItemClick(columns.getChildAt(1), 1, 1);
        click(farm, R.id.Right_ctTxt2);
        List<String> texts = Screens.visibleTexts(farm);
        assertTrue(texts.toString(), texts.contains("早稻高产栽培技术要点") && !texts.contains("柑橘红蜘蛛的防治"));
        click(farm, R.id.knowledge_category);
        click(farm, R.id.tv_fc_allQuestion);
        // The article is opened from the list after the category and all-questions clicks, and is
        // found by its title text.
        Activity article = openRow(farm, R.id.knowledge_list, "早稻高产栽培技术要点");
        assertTrue(Screens.visibleTexts(article).containsAll(List.of("早稻高产栽培技术要点", "李四", "2024/05/20 10:00:00")));
        // contentView3 holds the article body; the test looks for one section heading from the
        // seeded text.
        assertTrue(text(article, R.id.contentView3).contains("二、适时播种"));
    }

    /** Adds an open question by lisi to the stand-in's store (for a team and group when given); returns its title. */
    private static String question(String team, String group) {
        // The ID comes from the store's next(). VIEWCOUNT 0 and no stored answers are why callers
        // expect counts of 0 before any visit.
        String title = "水稻纹枯病怎么防" + System.nanoTime();
        StandInServer.store().add("questions", "ID", StandInServer.store().next(), "TITLE", title, "CONTENT", "叶鞘上有云纹状病斑。",
                "TYPEID", "1", "AREAID", "330106", "USERID", "1002", "USERNAME", "李四", "ADDTIME", standin.Store.now(), "STATE", "1",
                "TEAMID", team, "GROUPID", group, "EXPERTID", "", "VIEWCOUNT", "0", "ISSMS", "0", "ISNM", "0");
        return title;
    }

    /**
     * Submits the team ask form and clicks LAYOUT_SAVE on whichever dialog was shown last, so the
     * submit click is expected to bring up a dialog. Callers read the resulting toast themselves.
     */
    private static void publishTeamQuestion(Activity ask) {
        click(ask, R.id.TITLE_SUBMIT);
        ShadowDialog.getLatestDialog().findViewById(R.id.LAYOUT_SAVE).performClick();
        Screens.settle(500);
    }

    /**
     * Fires the keyboard's search action on the typed title and returns the same activity, so the
     * call can be chained with open.
     */
    private static Activity search(Activity list, String title) {
        EditText box = (EditText) list.findViewById(R.id.search_box);
        box.setText(title);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle(500);
        return list;
    }

    /** Back on the caller once the callee has finished or the user has gone back. */
    private static void back(Activity caller, Activity callee) {
        // The settle after returnTo lets the caller's pending work finish before its rows are
        // read.
        Screens.returnTo(caller, callee);
        Screens.settle(500);
    }

    /** Shows the team screen's second tab, the question overview. */
    private static void overview(Activity teams) {
        ((ViewGroup) teams.findViewById(R.id.tab)).getChildAt(1).performClick();
        Screens.settle(300);
    }

    /**
     * After a 1500 ms settle, any bitmap wider than 8 px counts as the server's photo. This shares
     * the 8 px limit with the placeholder check in the expert test.
     */
    private static void assertPhoto(View view) {
        Screens.settle(1500);
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) view).getDrawable();
        assertTrue("photo from the server, not the 8px placeholder", photo.getBitmap().getWidth() > 8);
    }

    /**
     * Each click is followed by a 500 ms settle, so toasts, popups and server replies are in place
     * before the next assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.settle(500);
    }

    /**
     * Only sets the text; nothing is settled, because typing alone starts no work that tests wait
     * on.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Takes the screen that Screens.open reports as started from the given one, and settles it for
     * 500 ms before returning it.
     */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        Activity next = Screens.open(from);
        Screens.settle(500);
        return next;
    }

    /** Picks a row of the popup list the screen shows last. */
    private static void pick(int listId, int position) {
        // The list is looked up inside the latest popup window's content view, not in the
        // activity.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
        // getView with a null convertView builds a fresh row for the click, so the position does
        // not depend on which children are attached.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.settle(100);
    }

    /** Taps the shown row holding the text and returns the screen it opens. */
    private static Activity openRow(Activity activity, int listId, String text) {
        ListView list = list(activity, listId);
        View row = row(list, text);
        // getPositionForView gives the adapter position, which counts header rows. The id argument
        // is passed as 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity next = Screens.open(activity);
        Screens.settle(500);
        return next;
    }

    /** The texts of the given views of the shown row holding the text. */
    private static List<String> rowTexts(Activity activity, int listId, String text, int... ids) {
        // The texts come back in the order of ids, read from the one row whose text matches.
        View row = row(list(activity, listId), text);
        List<String> texts = new ArrayList<String>();
        for (int id : ids) {
            texts.add(text(row, id));
        }
        return texts;
    }

    /** A list by id, or the list of the team screen's page (0 teams, 1 overview). */
    private static ListView list(Activity activity, int listId) {
        // Resource ids are large positive numbers, so 0 and 1 can only mean pager pages. For
        // example, list(teams, 1) takes the pager's child 1 and the name_main_list inside it.
        View page = listId > 1 ? activity.getWindow().getDecorView() : ((ViewGroup) activity.findViewById(R.id.pager)).getChildAt(listId);
        return (ListView) page.findViewById(listId > 1 ? listId : R.id.name_main_list);
    }

    /**
     * Only attached children are searched, so a row scrolled out of view is not found. fail throws
     * an AssertionError, so the null return is never reached.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        fail("no row " + text);
        return null;
    }

    /**
     * Searches depth first through nested ViewGroups and needs a TextView whose whole text equals
     * the given text; a partial match does not count.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
