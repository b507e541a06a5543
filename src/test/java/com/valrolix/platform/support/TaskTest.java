/*
 * Covers the handler's side of an assigned order: accepting it and submitting a result, accepting
 * an order that waits in flow type 5, and returning it. The shared task helper logs in as
 * wangqiang, checks the home badge, and opens the task list and then the single task. It hands the
 * list screen back through a one-element array, so tests can switch its tabs afterwards.
 */
package com.valrolix.platform.support;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.mytask.MyTaskActivity;
import com.valrolix.platform.activity.mytask.TaskOperateActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.TaskAnnexInfoActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.Arrays;

import org.junit.Test;

public class TaskTest extends SupportCase {

	/** wangqiang's task list from the home tile (its badge counts the new task) and the task opened from it. */
	private static TaskOperateActivity task(MyTaskActivity[] list) {
		HomeActivity home = home("wangqiang");
		// The badge reads 1 because moved(…, 1) has just assigned exactly one task to him.
		assertEquals("1", text(home, R.id.support_task_count));
		MyTaskActivity t = open(home.findViewById(R.id.support_task_layout), MyTaskActivity.class);
		// The array carries the list screen out of this helper along with the returned task
		// screen.
		list[0] = t;
		waitUntil(() -> rows(t.unfinish_task_list, R.id.State).size() == 1);
		assertEquals("支撑状态:未接单", rows(t.unfinish_task_list, R.id.State).get(0));
		TaskOperateActivity op = openOnly(t.unfinish_task_list, TaskOperateActivity.class);
		// bar_return appears once the task has loaded, which is when accept and return can be
		// used.
		waitUntil(() -> op.findViewById(R.id.bar_return).getVisibility() == View.VISIBLE);
		return op;
	}

	/** Wangqiang looks at the order's photo, accepts the task and submits its result; no description is refused. */
	@Test
	public void handlerAcceptsAndSubmitsResult() throws Exception {
		int sid = moved(submit("济南一中"), 1);
		// A one-byte image is enough, because only its URL in the annex list is checked.
		upload(sid, "现场.jpg", new byte[] { 1 });
		MyTaskActivity[] list = new MyTaskActivity[1];
		TaskOperateActivity op = task(list);
		TaskAnnexInfoActivity annex = open(op.findViewById(R.id.audio_support), TaskAnnexInfoActivity.class);
		ListView images = annex.findViewById(R.id.inspectTaskImageList);
		// The annex list holds the full image URL: IMAGE_URL followed by the order's MUrl.
		assertEquals(UIUtils.IMAGE_URL + order(sid).getString("MUrl"), images.getAdapter().getItem(0));

		// On a new task bar_save accepts it. After that it reads 提交支撑结果 and submits the result.
		op.findViewById(R.id.bar_save).performClick();
		waitUntil(() -> text(op, R.id.bar_save).equals("提交支撑结果"));
		assertEquals(str(R.string.success_accept_support), toast());
		// An empty field counts as 0 and minus does not go below it, so "" → minus → 0. The two
		// adds then give 2, the workTime stored below.
		type(op, R.id.WorkCount, ""); // a cleared count steps from 0
		op.findViewById(R.id.minus).performClick();
		assertEquals("0", text(op, R.id.WorkCount));
		op.findViewById(R.id.add).performClick();
		op.findViewById(R.id.add).performClick();
		op.findViewById(R.id.bar_save).performClick();
		// The count is set but the description is empty, so the submit is refused with this toast.
		assertEquals("请输入支撑结果说明", toast());
		type(op, R.id.finish_desc, "已完成现场勘查");
		op.findViewById(R.id.bar_save).performClick();
		waitUntil(op::isFinishing);
		// State 3 means the result is in. The feedback row holds the two days and the description.
		assertEquals("3 2 已完成现场勘查", order(sid).getInt("State") + " " + stored("feedback", "SID", sid).getInt("workTime")
				+ " " + stored("feedback", "SID", sid).getString("SFContent"));
		// Type 5 tells lina that every handler has finished and asks her to close the order.
		assertEquals("5 支撑已全部完成，请完结：" + order(sid).getString("supnum") + " 云视讯会议", message(LINA, sid));
		// The second tab lists finished tasks, where the order now reads 已支撑.
		list[0].findViewById(R.id.tvTag2).performClick();
		waitUntil(() -> rows(list[0].finished_task_list, R.id.State).size() == 1);
		assertEquals("支撑状态:已支撑", rows(list[0].finished_task_list, R.id.State).get(0));
	}

	/** A task waiting in flow type 5 shows accept and return as a new one does, and accept takes it. */
	@Test
	public void handlerAcceptsWaitingTask() throws Exception {
		int sid = moved(submit("济南一中"), 1);
		// Sets flowType 5 directly on the server's stored task.
		stored("task", "SID", sid).put("flowType", 5);
		MyTaskActivity list = open(home("wangqiang").findViewById(R.id.support_task_layout), MyTaskActivity.class);
		TaskOperateActivity op = openOnly(list.unfinish_task_list, TaskOperateActivity.class);
		waitUntil(() -> op.findViewById(R.id.bar_return).getVisibility() == View.VISIBLE);
		op.findViewById(R.id.bar_save).performClick();
		waitUntil(() -> text(op, R.id.bar_save).equals("提交支撑结果"));
		// Accepting moves the task from flow type 5 to 2, the same as accepting a new task.
		assertEquals(2, stored("task", "SID", sid).getInt("flowType"));
	}

	/** Wangqiang returns his task with a reason (an empty one is refused); the order goes back to lina. */
	@Test
	public void handlerReturnsTask() throws Exception {
		int sid = moved(submit("济南一中"), 1);
		MyTaskActivity[] list = new MyTaskActivity[1];
		TaskOperateActivity op = task(list);
		op.findViewById(R.id.bar_return).performClick();
		// withReason makes both the refused empty reason and the accepted reason go through the
		// confirmation dialog.
		withReason(popup().getContentView(), R.id.return_save, "请输入退回原因", R.id.EmendInfo, "不在我的范围");
		// After the return, the whole operate layout is hidden.
		waitUntil(() -> op.findViewById(R.id.operate_layout).getVisibility() == View.GONE);
		// The order falls back to state 0, the unassigned state of a new order, and the task takes
		// flow type 6.
		assertEquals("0 6", order(sid).getInt("State") + " " + stored("task", "SID", sid).getInt("flowType"));
		// Type 7 tells lina that all handlers have returned the order.
		assertEquals("7 支撑人员已全部退回：" + order(sid).getString("supnum") + " 云视讯会议", message(LINA, sid));
		// The third tab lists returned tasks.
		list[0].findViewById(R.id.tvTag3).performClick();
		waitUntil(() -> rows(list[0].returned_task_list, R.id.State).size() == 1);
		assertEquals(Arrays.asList("支撑状态:已退回"), rows(list[0].returned_task_list, R.id.State));
	}
}
