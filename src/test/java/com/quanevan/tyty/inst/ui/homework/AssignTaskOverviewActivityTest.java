/*
 * Drives AssignTaskOverviewActivity end to end with the statically imported TaskScreens helpers,
 * checking the results through the seed store's share and draft counts, toasts and result codes. A
 * form is opened either through assign, which calls startForTypeInlet from a bare host, or from
 * the PlanTaskActivity list. Content comes from the editor activities, and targets are chosen
 * through SelectMyClassActivity or through event-bus posts: code 144 carries a list of classes and
 * code 143 carries one class's chosen students. Some tests change seed records, swap
 * ServiceHub.socialService, or reach the private pickerDialog field by reflection.
 */
package com.quanevan.tyty.inst.ui.homework;

import static com.quanevan.tyty.inst.ui.homework.TaskScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceHub;
import com.quanevan.service.social.SocialService;
import com.quanevan.service.social.model.AssignedResponse;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.stub.Backend;
import com.quanevan.service.stub.Store;
import com.quanevan.service.user.model.GroupUserListMode;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import picker.CalendarTimePicker;

/** Building and publishing a check-in task. */
@RunWith(RobolectricTestRunner.class)
public class AssignTaskOverviewActivityTest {
    /**
     * Matches the text of the form's start and end labels, so daysFromStartToEnd can parse both.
     */
    private static final SimpleDateFormat SHOWN = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    /** A new task of this type, started the way PlanTaskActivity's assign button starts a plan. */
    private static AssignTaskOverviewActivity assign(eWorkcellType type) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The result callback does nothing; these tests read the result code from the form's
        // shadow instead.
        AssignTaskOverviewActivity.startForTypeInlet(host, type, true, (code, data) -> { });
        return openStartedForResult(host, AssignTaskOverviewActivity.class);
    }

    /** Picks the first task type and saves `days` task items in the task editor. */
    private static void addContent(AssignTaskOverviewActivity form, String days) {
        // A precondition is that the type-choice alert dialog is already the latest one shown;
        // item 0 picks the first type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // The editor is opened for result, and its result is handed back to the form through
        // result() after saving.
        EditTaskActivityNew_H editor = openStartedForResult(form, EditTaskActivityNew_H.class);
        ((EditText) editor.findViewById(R.id.editor_days)).setText(days);
        editor.findViewById(R.id.editor_save).performClick();
        result(form, editor);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Publishes; a second tap within 600 ms would be dropped, so the clock moves on first. */
    private static void publish(AssignTaskOverviewActivity form) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The button is found by its label text under the form's root view.
        click(root(form), str(R.string.description_assign));
    }

    private static SGroupInfo group(int index) {
        // Index 0 and index 1 are the store's first two classes, shown as "Class 3A" and "Class
        // 3B" once selected.
        return Backend.store().classes.get(index);
    }

    @Test
    public void publishesAPlanToTwoClassesThatThenShowsInTheList() {
        PlanTaskActivity list = planTasks();
        click(root(list), str(R.string.description_assign));
        // The list's assign button starts the form for result, so the list can refresh when the
        // form returns.
        AssignTaskOverviewActivity form = openStartedForResult(list, AssignTaskOverviewActivity.class);
        addContent(form, "3");
        ((EditText) form.findViewById(R.id.card_title_edit)).setText("Weekend reading");
        form.findViewById(R.id.layout_select_target).performClick();
        SelectMyClassActivity classes = openStarted(form, SelectMyClassActivity.class);
        ListView rows = classes.findViewById(R.id.select_list);
        // Rows 0 and 1 are checked before confirming, and the form joins the two names with "、".
        rows.setItemChecked(0, true);
        rows.setItemChecked(1, true);
        classes.findViewById(R.id.select_ok).performClick();
        idle();
        assertEquals("Class 3A、Class 3B", text(form, R.id.tv_select));

        int shares = Backend.store().shares.size();
        publish(form);
        // One share is stored for each chosen class, so two classes add 2.
        assertEquals(shares + 2, Backend.store().shares.size());
        // Closing the success dialog finishes the form with RESULT_OK.
        dialog().findViewById(R.id.success_close).performClick();
        idle();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        result(list, form);
        // After the result is delivered, the list shows the new title once per class, twice in
        // all.
        assertEquals(2, Collections.frequency(rows(list), "Weekend reading"));
    }

    @Test
    public void validatesTitleThenTargetThenContent() {
        AssignTaskOverviewActivity form = assign(eWorkcellType.plan);
        // Each publish reports only the first thing missing, in order: title, then target, then
        // content.
        publish(form);
        assertEquals(str(R.string.message_tst_input_name), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.card_title_edit)).setText("Reading");
        publish(form);
        assertEquals(str(R.string.message_tst_pls_select_class), ShadowToast.getTextOfLatestToast());
        // Code 144 with a list of one class is enough to get past the target check.
        AppGlobals.shared.eventBus.post(144, Arrays.asList(group(0)));
        idle();
        publish(form);
        assertEquals(str(R.string.message_tst_select_task_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAStartADayBeforeNowAndKeepsTheEndWhenTheEndPickerIsCancelled() throws Exception {
        AssignTaskOverviewActivity form = assign(eWorkcellType.plan);
        // Choosing a custom start opens a picker. Cancelling it leaves rb_today checked.
        form.findViewById(R.id.rb_custom).performClick();
        idle();
        clickInDialog(str(R.string.cancel));
        assertTrue(((CheckBox) form.findViewById(R.id.rb_today)).isChecked());
        String end = text(form, R.id.tv_end_text);
        form.findViewById(R.id.tv_end_text).performClick();
        idle();
        // Cancelling the end picker keeps the end label exactly as it was.
        clickInDialog(str(R.string.cancel));
        assertEquals(end, text(form, R.id.tv_end_text));

        String start = text(form, R.id.tv_start_btn_text);
        form.findViewById(R.id.tv_start_btn_text).performClick();
        idle();
        // Today offers every minute of each hour still to come, not only those past the current one.
        assertEquals(59, ((android.widget.NumberPicker) dialog().findViewById(R.id.picker_minute)).getMaxValue());
        // The calendar starts at today; the day before is handed to the picker as a pick of it.
        java.lang.reflect.Field picker = AssignTaskOverviewActivity.class.getDeclaredField("pickerDialog");
        // pickerDialog is private, so it is reached by reflection to hand the picker a day the
        // calendar does not offer.
        picker.setAccessible(true);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((CalendarTimePicker) picker.get(form)).setSelectedDays(new java.util.HashSet<>(Arrays.asList(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()))));
        clickInDialog(str(R.string.button_q_ding));
        // Confirming a start before now shows the rejection toast and leaves the start label
        // unchanged.
        assertEquals(str(R.string.message_tst_start_must_later_current_again), ShadowToast.getTextOfLatestToast());
        assertEquals(start, text(form, R.id.tv_start_btn_text));
    }

    @Test
    public void serialEndIsStartPlusDaysMinusOne() throws Exception {
        AssignTaskOverviewActivity form = assign(eWorkcellType.serial);
        form.findViewById(R.id.hand_btn).performClick();
        idle();
        // The hand-made card button shows the type dialog too; item 0 leads to
        // CreateCardByHandActivityNew_H.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        CreateCardByHandActivityNew_H hand = openStartedForResult(form, CreateCardByHandActivityNew_H.class);
        ((EditText) hand.findViewById(R.id.editor_days)).setText("4");
        hand.findViewById(R.id.editor_save).performClick();
        result(form, hand);
        assertEquals("4", text(form, R.id.card_days_num_edit));
        // For a series, the end is start + days − 1, so 4 days puts the end 3 days after the
        // start.
        assertEquals(3, daysFromStartToEnd(form));

        form.findViewById(R.id.card_days_num_edit).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.util_dialog_input)).setText("6");
        dialog().findViewById(R.id.util_dialog_positive).performClick();
        idle();
        assertEquals(5, daysFromStartToEnd(form));

        form.findViewById(R.id.tv_start_btn_text).performClick();
        idle();
        // Choosing tomorrow sets the start to 00:00 tomorrow, and the end moves with it, keeping
        // the 5-day gap.
        clickInDialog(str(R.string.tasks_tomorrow));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(tomorrow.getTime()) + " 00:00", text(form, R.id.tv_start_btn_text));
        assertEquals(5, daysFromStartToEnd(form));
    }

    private static long daysFromStartToEnd(AssignTaskOverviewActivity form) throws Exception {
        long ms = SHOWN.parse(text(form, R.id.tv_end_text)).getTime() - SHOWN.parse(text(form, R.id.tv_start_btn_text)).getTime();
        // Rounding to whole days absorbs a daylight-saving hour: a 71-hour or 73-hour gap is 2.96
        // or 3.04 days, and both round to 3.
        return Math.round(ms / 86400000.0);
    }

    @Test
    public void editsAnUnpushedTaskWithItsTargetsAndLateSettingKept() {
        Store.ShareRec share = Backend.store().share("s2");
        // The store's share s2 is edited in place to target only user u5, so the form's edits can
        // be checked against that record.
        share.userIds = Arrays.asList("u5");
        PlanTaskActivity list = planTasks();
        // Opens the menu of the row titled "Spelling week" and picks the edit entry.
        openMenu(list, "Spelling week");
        clickInDialog(str(R.string.button_b_ji_bian));
        AssignTaskOverviewActivity form = openStartedForResult(list, AssignTaskOverviewActivity.class);
        // When editing a task that has not been pushed, the target controls are disabled, the note
        // is hidden, the existing target is shown and the late-task switch reads off.
        assertFalse(form.findViewById(R.id.rb_group_class).isEnabled());
        assertFalse(form.findViewById(R.id.layout_select_target).isEnabled());
        assertEquals(android.view.View.GONE, form.findViewById(R.id.layout_note).getVisibility());
        assertEquals("Class 3B", text(form, R.id.tv_select));
        assertFalse(((android.widget.Switch) form.findViewById(R.id.switch_enable_state)).isChecked());

        ((EditText) form.findViewById(R.id.card_title_edit)).setText("Spelling fortnight");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // In edit mode the confirm button is labelled R.string.button_q_ding instead of the assign
        // label. The clock is moved on first, just as publish does.
        click(root(form), str(R.string.button_q_ding));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        result(list, form);
        assertTrue(rows(list).contains("Spelling fortnight"));
        assertFalse(share.hasSupportLateTask);
        // Saving keeps the stored share's late setting off and its targets at exactly [u5].
        assertEquals(Arrays.asList("u5"), share.userIds);
    }

    @Test
    public void listsTheGroupsThatFailedAndKeepsADraft() {
        AssignTaskOverviewActivity form = assign(eWorkcellType.plan);
        addContent(form, "2");
        ((EditText) form.findViewById(R.id.card_title_edit)).setText("Listening");
        form.findViewById(R.id.rb_group_stu).performClick();
        // Student mode takes code 143 posts, one GroupUserListMode per class. The second post
        // names a group "ghost", and that group's assignment is the one reported as failed.
        AppGlobals.shared.eventBus.post(143, new GroupUserListMode(group(0).id, group(0).title, group(0).students.subList(0, 1)));
        AppGlobals.shared.eventBus.post(143, new GroupUserListMode("ghost", "Ghost class", group(1).students.subList(0, 1)));
        idle();
        int drafts = Backend.store().drafts.size();
        publish(form);
        // The failure dialog shows the failed class's title followed by
        // R.string.message_dia_the_class_assign_failed.
        assertEquals("Ghost class" + str(R.string.message_dia_the_class_assign_failed), text(dialog(), R.id.text_name));
        // Dismissing the failure dialog finishes the form and stores one new draft.
        dialog().dismiss();
        idle();
        assertTrue(form.isFinishing());
        assertEquals(drafts + 1, Backend.store().drafts.size());
    }

    @Test
    public void assignmentsLostOnTheNetworkAreListedAsFailed() {
        ServiceHub.socialService = new SocialService(Backend.store()) {
            @Override
            public void assignWorkcell(SGroupWorkcellArguV2 argu, ServiceCallback<AssignedResponse> cb) {
                // Only group(1)'s assignment fails, with an IOException whose message is
                // "offline"; every other group goes to the store's normal handling.
                if (argu.groupId.equals(group(1).id)) Store.answer(cb, () -> { throw new IOException("offline"); });
                else super.assignWorkcell(argu, cb);
            }
        };
        // The same failure must be reported in both modes: as a class list through code 144, and
        // as group(1)'s students through code 143.
        for (boolean students : new boolean[]{false, true}) {
            AssignTaskOverviewActivity form = assign(eWorkcellType.plan);
            addContent(form, "2");
            ((EditText) form.findViewById(R.id.card_title_edit)).setText("Listening");
            if (students) {
                form.findViewById(R.id.rb_group_stu).performClick();
                AppGlobals.shared.eventBus.post(143, new GroupUserListMode(group(1).id, group(1).title, group(1).students.subList(0, 1)));
            } else {
                AppGlobals.shared.eventBus.post(144, Arrays.asList(group(0), group(1)));
            }
            idle();
            publish(form);
            assertEquals(group(1).title + str(R.string.message_dia_the_class_assign_failed), text(dialog(), R.id.text_name));
            // The reason line is R.string.description_failed_reason_sub followed by the
            // exception's message.
            assertEquals(str(R.string.description_failed_reason_sub) + "offline", text(dialog(), R.id.text_reson));
        }
    }

    @Test
    public void leavingWithChangesAsksFirstAndKeepsADraft() {
        AssignTaskOverviewActivity form = assign(eWorkcellType.plan);
        ((EditText) form.findViewById(R.id.card_title_edit)).setText("Half done");
        int drafts = Backend.store().drafts.size();
        // With an unsaved title, Back asks for confirmation, so the form stays open until the
        // confirm button is clicked; confirming then finishes it and adds one draft.
        form.onBackPressed();
        idle();
        assertFalse(form.isFinishing());
        clickInDialog(str(R.string.button_q_ding));
        assertTrue(form.isFinishing());
        assertEquals(drafts + 1, Backend.store().drafts.size());
    }

    /**
     * Overload of text() for dialogs, used to read the failure dialog's name and reason fields.
     */
    private static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void aPickedCoverIsCroppedUploadedAndShown() {
        AssignTaskOverviewActivity form = assign(eWorkcellType.plan);
        form.findViewById(R.id.course_cover_add).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        // The picked data is the URL of the seed's cover.png resource, returned with RESULT_OK.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(Store.class.getResource("/seed/cover.png").toString())));
        idle();
        // list() returns null if the uploads directory does not exist, and the next line would
        // then throw instead of failing the assertion.
        String[] uploaded = new java.io.File(form.getCacheDir(), "uploads").list();
        // Exactly one upload must exist, and it must be a .jpg file.
        assertTrue(uploaded.length == 1 && uploaded[0].endsWith(".jpg"));
        // isShown also requires every ancestor of the cover to be visible.
        assertTrue(form.findViewById(R.id.iv_cover).isShown());
    }
}
