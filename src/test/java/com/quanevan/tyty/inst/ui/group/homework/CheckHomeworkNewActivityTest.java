/*
 * Tests the screen that lists a homework item's tasks with their submit and review counts, and the
 * row holder used on the detail screen. The first test launches through
 * CheckHomeworkNewActivity.start from a host, lays out the list so rows exist, reads each row's
 * counts and labels, and checks that a tap starts CheckHomeworkDetailActivity with a DataItem. The
 * second test binds a TaskItem straight to a CheckHomeworkDetailViewHolder while a math subject
 * model is installed. Because AppGlobals.subjectModel is global, @After puts a default
 * SubjectModelConfig back.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import static com.quanevan.tyty.inst.ui.group.homework.GroupScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.MathSubjectModel;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.task.TaskItem;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.status.CheckHomeworkDetailActivity;
import com.quanevan.tyty.inst.ui.group.homework.status.CheckHomeworkDetailViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckHomeworkNewActivityTest {
    @After
    public void resetSubject() {
        // Without this reset, the MathSubjectModel installed by the badge test would stay in
        // AppGlobals for whatever runs next.
        AppGlobals.subjectModel = new SubjectModelConfig();
    }

    private static String text(View row, int id) {
        // The cast throws if the id is missing or is not a TextView, which fails the test at that
        // row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowEachTasksCountsAndBadgeAndOpenTheDetail() {
        BaseActivity host = host();
        DataItem item = new DataItem();
        item.id = "s1";
        item.title = "Daily reading";
        item.workcellType = eWorkcellType.plan;
        CheckHomeworkNewActivity.start(host, item);
        CheckHomeworkNewActivity screen = open(CheckHomeworkNewActivity.class, shadowOf(host).getNextStartedActivity());
        // This relies on the list being the first child of the content frame.
        RecyclerView list = (RecyclerView) ((FrameLayout) screen.findViewById(android.R.id.content)).getChildAt(0);
        // measure(0, 0) passes an UNSPECIFIED spec. The layout then gives the list a 1080×1920
        // area, so it creates child rows; without the layout, getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());

        // s1: 4 students in c1, 3 clocked in; 1 of them commented, 2 checked.
        View read = list.getChildAt(0);
        assertEquals("Read aloud", text(read, R.id.tv_task_title));
        assertEquals("3", text(read, R.id.tv_submit_count));
        assertEquals("/4", text(read, R.id.tv_submit_count_total));
        assertEquals("点评", text(read, R.id.tv_review_label));
        assertEquals("1", text(read, R.id.tv_review_count));
        View custom = list.getChildAt(1);
        // On the second row the review total is the number who clocked in (3), not the class size
        // of 4 used for the submit total.
        assertEquals("检查", text(custom, R.id.tv_review_label));
        assertEquals("2", text(custom, R.id.tv_review_count));
        assertEquals("/3", text(custom, R.id.tv_review_count_total));
        assertEquals(screen.getString(R.string.description_c_zuo_chuang), text(custom, R.id.tv_task_type));

        // A row tap passes a DataItem under EXTRA_DATA whose mediaUrl points at the seed's a1.wav.
        read.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckHomeworkDetailActivity.class.getName(), detail.getComponent().getClassName());
        DataItem passed = (DataItem) detail.getSerializableExtra(CheckHomeworkDetailActivity.EXTRA_DATA);
        assertTrue(passed.mediaUrl.endsWith("a1.wav"));
    }

    @Test
    public void customBadgeFollowsTheSubjectModelAndExamHidesTheVideo() {
        MathSubjectModel math = new MathSubjectModel();
        math.hasNewCustomTask = true;
        AppGlobals.subjectModel = math;
        // The holder is created directly on a bare FrameLayout with 0 as its second argument,
        // without a list or adapter.
        CheckHomeworkDetailViewHolder row = new CheckHomeworkDetailViewHolder(new FrameLayout(host()), 0);
        TaskItem task = new TaskItem();
        task.taskType = eTaskType.custom;
        task.video = true;
        task.showType = eBVShowType.Exam;
        // relatedLock is true, yet the lock view is expected to be INVISIBLE under Exam.
        task.relatedLock = true;
        row.bindItem(task);
        // With hasNewCustomTask set on the math model, a custom task shows the
        // R.string.description_zdy badge.
        assertEquals(row.itemView.getContext().getString(R.string.description_zdy), row.taskType.getText().toString());
        // The Exam show type hides the video layout even though video is true.
        assertEquals(View.GONE, row.videoLayout.getVisibility());
        assertEquals(View.INVISIBLE, row.lockView.getVisibility());
        assertEquals(row.itemView.getContext().getString(R.string.button_d_huan), row.essentialText.getText().toString());
    }
}
