/*
 * Drives the Q&A screens through views and checks the stored rows. Seeding through QaCase or
 * asking through the form sets up questions, and logging in as different users moves through
 * listing, searching, answering, adopting and deleting. Points are checked before and after, so
 * the reward moves are traced in numbers.
 */
package com.valrolix.platform.qa;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.interaction.AnswerOfQuestionActivity;
import com.valrolix.platform.activity.interaction.CommitQuestionActivity;
import com.valrolix.platform.activity.interaction.GetAllAnswersActivity;
import com.valrolix.platform.activity.interaction.MyAnswerOfQuestionActivity;
import com.valrolix.platform.activity.interaction.MyQuestionToAnswerActivity;
import com.valrolix.platform.activity.interaction.WaitMeToAnswerActivity;
import com.valrolix.platform.fragment.FragmentInteractionActivity;
import com.valrolix.platform.tablet.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Question list and search, asking, answering, deleting and adopting answers, my Q&A lists. */
public class QaTest extends QaCase {

	private static void search(FragmentInteractionActivity list, String title) {
		EditText box = (EditText) list.findViewById(R.id.search_value);
		box.setText(title);
		// The query is submitted by the keyboard's send action, not by a button.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	/** The answer popup of a question page. */
	private static View answerPopup(GetAllAnswersActivity page) {
		page.findViewById(R.id.i_answer).performClick();
		return popup().getContentView();
	}

	@Test
	public void questionListSearchesTitlesAndOpensAQuestion() throws Exception {
		ask(3, "如何办理宽带提速", 0);
		ask(4, "专线报价怎么算", 10);
		FragmentInteractionActivity list = questions(); // logged out: reading needs no login
		waitUntil(() -> rows(list.all_question_list, R.id.my_question_title).size() == 2);
		// The question added later is listed first, and the reward column shows 10 and 0 in that
		// order.
		assertEquals(asList("专线报价怎么算", "如何办理宽带提速"), rows(list.all_question_list, R.id.my_question_title));
		assertEquals(asList("10", "0"), rows(list.all_question_list, R.id.question_solvedLayout));
		search(list, "宽带");
		shows(list.all_question_list, singletonList("如何办理宽带提速"), R.id.my_question_title);
		search(list, "发票"); // nothing matches
		waitUntil(() -> rows(list.all_question_list, R.id.my_question_title).isEmpty());
		// An empty query brings back both questions.
		search(list, "");
		waitUntil(() -> rows(list.all_question_list, R.id.my_question_title).size() == 2);
		// Row 1 is the question added first, so its page shows the name of its asker, UID 3.
		tap(list.all_question_list, 1);
		GetAllAnswersActivity page = next(GetAllAnswersActivity.class);
		assertEquals("如何办理宽带提速", text(page, R.id.my_question));
		assertEquals("李娜", text(page, R.id.my_name));
		// asking needs a login
		clickExpect(list.findViewById(R.id.commit_question), str(R.string.error_no_login));
		// The refusal also starts no activity.
		assertEquals(null, nextStarted());
	}

	@Test
	public void oneAsksAnotherAnswersTheAskerAdoptsAndThePointsMove() throws Exception {
		// zhangwei (100 points) asks with a reward
		login("zhangwei", "123456");
		questions().findViewById(R.id.commit_question).performClick();
		CommitQuestionActivity form = next(CommitQuestionActivity.class);
		View f = form.getWindow().getDecorView(), commit = form.findViewById(R.id.commit);
		// The form shows the asker's 100 points before anything is typed.
		assertEquals("100", text(form, R.id.your_points));
		type(f, R.id.Question, "按带宽还是按年计费？");
		// With only the body typed, the missing title is refused first.
		clickExpect(commit, str(R.string.error_question_no_title));
		type(f, R.id.Title, "专线报价怎么算");
		type(f, R.id.Wealth, "150");
		// A 150 reward is refused because only 100 points are held, and 20 is then accepted.
		clickExpect(commit, "您当前分值为100，悬赏分值不能大于当前分值");
		type(f, R.id.Wealth, "20");
		clickExpect(commit, str(R.string.save_success));
		assertTrue(form.isFinishing());
		JSONObject q = stored("question", "PTitle", "专线报价怎么算");
		// The question is stored for UID 2 with reward 20, and the asker's points drop from 100 to
		// 80, so the reward is taken at asking time.
		assertEquals(asList(2, 20, 80), asList(q.optInt("UID"), q.optInt("Wealth"), points("zhangwei")));

		// lina answers it from the question list, once
		login("lina", "123456");
		FragmentInteractionActivity list = questions();
		waitUntil(() -> rows(list.all_question_list, R.id.my_question_title).size() == 1);
		tap(list.all_question_list, 0);
		GetAllAnswersActivity page = next(GetAllAnswersActivity.class);
		View pop = answerPopup(page);
		clickExpect(pop.findViewById(R.id.bar_save), str(R.string.error_answer_content));
		type(pop, R.id.EmendInfo, "按带宽计费\n另收安装费");
		clickExpect(pop.findViewById(R.id.bar_save), str(R.string.answer_success));
		shows(page.list, singletonList("李娜 回答:"), R.id.answer_person);
		assertEquals("按带宽计费\n另收安装费", rows(page.list, R.id.answer).get(0));
		pop = answerPopup(page);
		type(pop, R.id.EmendInfo, "再答一次");
		// A second answer from the same user is refused with the answered message.
		clickExpect(pop.findViewById(R.id.bar_save), str(R.string.answered));
		// A direct answer from UID 1 gives the question a second answer, for the adoption checks
		// below.
		answer(1, q.opt("PID"), "可参考资费表");

		// zhangwei adopts lina's answer from "my questions": the reward goes to her
		login("zhangwei", "123456");
		MyQuestionToAnswerActivity mine = open(centre().findViewById(R.id.tab_question_my), MyQuestionToAnswerActivity.class);
		shows(mine.list, singletonList("专线报价怎么算"), R.id.my_question_title);
		tap(mine.list, 0);
		GetAllAnswersActivity answers = next(GetAllAnswersActivity.class);
		// Both answers are listed, and row 0 is the one given through the popup.
		waitUntil(() -> rows(answers.list, R.id.answer_person).size() == 2);
		tap(answers.list, 0);
		AnswerOfQuestionActivity one = next(AnswerOfQuestionActivity.class);
		assertEquals("李娜", text(one, R.id.answer_person));
		clickExpect(one.findViewById(R.id.operate_button), str(R.string.save_success));
		assertEquals(1, stored("answer", "UID", 3).optInt("Adopt"));
		// UID 3's answer is marked adopted. The asker stays at 80, because the reward left at
		// asking time, and the answerer ends at 120.
		assertEquals(asList(80, 120), asList(points("zhangwei"), points("lina")));
		// a second answer can't be adopted too
		tap(answers.list, 1);
		AnswerOfQuestionActivity other = next(AnswerOfQuestionActivity.class);
		// Once one answer is adopted, adopting another fails, and UID 1's 500 points are
		// unchanged.
		clickExpect(other.findViewById(R.id.operate_button), str(R.string.save_fail));
		assertEquals(500, points("admin"));
	}

	@Test
	public void answererDeletesOnlyHerOwnAnswer() throws Exception {
		JSONObject q = ask(2, "专线报价怎么算", 10);
		answer(1, q.opt("PID"), "可参考资费表");
		answer(3, q.opt("PID"), "按带宽计费");
		login("lina", "123456");
		FragmentInteractionActivity list = questions();
		waitUntil(() -> rows(list.all_question_list, R.id.my_question_title).size() == 1);
		tap(list.all_question_list, 0);
		GetAllAnswersActivity page = next(GetAllAnswersActivity.class);
		waitUntil(() -> rows(page.list, R.id.answer_person).size() == 2);
		// Row 0 is UID 1's answer, so its delete control is hidden. Row 1 belongs to the logged-in
		// user and shows it.
		assertEquals(View.GONE, row(page.list, 0).findViewById(R.id.answer_delete).getVisibility());
		View delete = row(page.list, 1).findViewById(R.id.answer_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Deleting goes through the confirm dialog's positive button. Afterwards only UID 1's
		// answer is listed and UID 3's row is gone from the store.
		clickExpect(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos), str(R.string.delete_success));
		shows(page.list, singletonList("系统管理员 回答:"), R.id.answer_person);
		assertNull(stored("answer", "UID", 3));
	}

	@Test
	public void myAnswersAndQuestionsWaitingForMe() throws Exception {
		for (int entry : new int[] { R.id.tab_question_my, R.id.tab_answer_me, R.id.tab_wait_me }) {
			// While logged out, each of the three entries only toasts the no-login message.
			clickExpect(centre().findViewById(entry), str(R.string.error_no_login));
		}
		JSONObject a = ask(2, "专线报价怎么算", 10);
		ask(2, "如何办理宽带提速", 0);
		ask(3, "李娜自己的问题", 0);
		answer(1, a.opt("PID"), "可参考资费表");
		answer(3, a.opt("PID"), "按带宽计费");
		login("lina", "123456");
		HomeActivity h = home(); // the Q&A tile's badge counts the questions waiting for her
		// UID 3 asked one question and answered one of UID 2's two questions. Only UID 2's other
		// question is still waiting, so the badge shows 1.
		waitUntil(() -> "1".equals(text(h, R.id.hdjl_count)));
		MyAnswerOfQuestionActivity mine = open(centre().findViewById(R.id.tab_answer_me), MyAnswerOfQuestionActivity.class);
		// Only the question this user answered is listed, not the ones UID 2 asked.
		shows(mine.list, singletonList("专线报价怎么算"), R.id.my_question_title);
		tap(mine.list, 0);
		GetAllAnswersActivity page = next(GetAllAnswersActivity.class);
		shows(page.list, singletonList("李娜 回答:"), R.id.answer_person); // only hers

		WaitMeToAnswerActivity wait = open(centre().findViewById(R.id.tab_wait_me), WaitMeToAnswerActivity.class);
		assertEquals(str(R.string.waityoutoanswer), text(wait, R.id.ivTitleName));
		shows(wait.list, singletonList("如何办理宽带提速"), R.id.my_question_title);
		tap(wait.list, 0);
		// Tapping the waiting question opens its answer page.
		assertEquals("如何办理宽带提速", text(next(GetAllAnswersActivity.class), R.id.my_question));
	}
}
