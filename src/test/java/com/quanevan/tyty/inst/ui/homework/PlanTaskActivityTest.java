/*
 * Exercises PlanTaskActivity over the stub Backend's seed shares, reached through the TaskScreens
 * helpers and driven by the visible text of buttons and dialog items. rows() yields a flat list in
 * which status headers such as WKS and YJS precede the share titles they group, so an assertion
 * also fixes the headers' order and presence. Deletions and time edits are checked on screen and
 * again in Backend.store().shares through share(). One test replaces ServiceHub.shareService with
 * a subclass whose query fails. The last test follows the shortcut cards into the template library
 * and on to assignment.
 */
package com.quanevan.tyty.inst.ui.homework;

import static com.quanevan.tyty.inst.ui.homework.TaskScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceHub;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.model.AssignedSharesResponse;
import com.quanevan.service.social.model.eWorkcellDoneStatus;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.stub.Backend;
import com.quanevan.service.stub.Store;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.CheckHomeworkNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

/** The teacher's plan tasks: list, filter, search, shortcut cards and the row menu. */
@RunWith(RobolectricTestRunner.class)
public class PlanTaskActivityTest {
    /**
     * The header labels are read once from resources so that expected row lists can mix them with
     * titles.
     */
    private static final String WKS = str(R.string.description_wks), YJS = str(R.string.description_yjs);

    /**
     * Finds the first stored share with exactly this title, or returns null; the delete tests rely
     * on the null once a share is gone.
     */
    private static Store.ShareRec share(String title) {
        for (Store.ShareRec s : Backend.store().shares) if (s.title.equals(title)) return s;
        return null;
    }

    @Test
    public void listsTheSeedPlansUnderStatusHeaders() {
        PlanTaskActivity screen = planTasks();
        // Eight rows: two headers, each followed by three titles.
        assertEquals(Arrays.asList(WKS, "Spelling week", "Story time", "Daily reading", YJS, "Poem recital", "Old listening", "Summer diary"), rows(screen));
    }

    @Test
    public void filtersByStatus() {
        PlanTaskActivity screen = planTasks();
        // Opens the status picker from the button showing the "all" label and picks the ongoing
        // status by its display name, which leaves Daily reading alone under its own header.
        click(root(screen), str(R.string.description_q_bu));
        clickInDialog(eWorkcellStatus.getStatusName(eWorkcellStatus.ongoing));
        assertEquals(Arrays.asList(str(R.string.description_jxz), "Daily reading"), rows(screen));
    }

    /**
     * Opens the search dialog, types the keyword, confirms and runs the queued reply so that
     * rows() sees the filtered list.
     */
    private static void search(PlanTaskActivity screen, String keyword) {
        click(root(screen), str(R.string.button_s_suo));
        ((EditText) dialog().findViewById(R.id.util_dialog_input)).setText(keyword);
        dialog().findViewById(R.id.util_dialog_positive).performClick();
        idle();
    }

    @Test
    public void searchesByKeywordAndEndsTheSearch() {
        PlanTaskActivity screen = planTasks();
        // The button is kept because its label and selected state show whether a search is active.
        ColorFiltButton search = (ColorFiltButton) find(root(screen), str(R.string.button_s_suo));
        search(screen, "Poem");
        assertEquals(Arrays.asList(YJS, "Poem recital"), rows(screen));
        assertTrue(search.isSelected());

        // Clicking the selected button again ends the search: the label returns to the plain
        // search text, the selection clears and all 8 rows (6 titles and 2 headers) come back.
        search.performClick();
        idle();
        assertEquals(str(R.string.button_s_suo), search.getText().toString());
        assertFalse(search.isSelected());
        assertEquals(8, rows(screen).size());
    }

    @Test
    public void deletingTheLastTasksOfAGroupRemovesItsHeader() {
        PlanTaskActivity screen = planTasks();
        for (String title : new String[]{"Spelling week", "Story time", "Daily reading"}) {
            delete(screen, title);
        }
        // Once its three titles are deleted, the first header goes too, leaving only the second
        // group.
        assertEquals(Arrays.asList(YJS, "Poem recital", "Old listening", "Summer diary"), rows(screen));
        assertEquals(null, share("Story time"));
    }

    /**
     * Deletion takes two dialogs in order: the row menu's delete item, then the confirmation.
     */
    private static void delete(PlanTaskActivity screen, String title) {
        openMenu(screen, title);
        clickInDialog(str(R.string.button_s_chu));
        clickInDialog(str(R.string.button_q_ding));
    }

    @Test
    public void deletingTheOnlyTaskOfASearchShowsTheEmptyView() {
        PlanTaskActivity screen = planTasks();
        search(screen, "Daily");
        delete(screen, "Daily reading");
        // With the only search hit deleted, no rows remain and the adapter has an empty view set
        // instead of a blank list.
        assertEquals(Arrays.asList(), rows(screen));
        assertEquals(null, share("Daily reading"));
        RecyclerView list = screen.findViewById(R.id.recycleView);
        assertNotNull(((BaseQuickAdapter<?, ?>) list.getAdapter()).getEmptyView());
    }

    @Test
    public void aListLostOnTheNetworkSaysSoAndShowsTheEmptyView() {
        // The subclass fails every list query by answering the callback with an IOException, so
        // the screen takes its error path on first load.
        ServiceHub.shareService = new ShareService(Backend.store()) {
            @Override
            public void queryAssignedShares(String userId, int start, int end, String status, String keyword, eWorkcellType type, String unused,
                                            eWorkcellDoneStatus doneStatus, String unused2, String queryKey, ServiceCallback<AssignedSharesResponse> cb) {
                Store.answer(cb, () -> { throw new IOException("offline"); });
            }
        };
        PlanTaskActivity screen = planTasks();
        // The toast is the load-failure label, then ": " and the exception's message.
        assertEquals(str(R.string.description_hqsj) + ": offline", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), rows(screen));
        RecyclerView list = screen.findViewById(R.id.recycleView);
        assertNotNull(((BaseQuickAdapter<?, ?>) list.getAdapter()).getEmptyView());
    }

    @Test
    public void editsTheTimeOfAFuturePlan() {
        PlanTaskActivity screen = planTasks();
        openMenu(screen, "Story time");
        clickInDialog(str(R.string.button_b_ji_bian));
        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        EditText start = time.findViewById(R.id.task_time_start), end = time.findViewById(R.id.task_time_end);
        String oldStart = start.getText().toString();
        // Setting the end equal to the start is rejected with a toast asking for a later end.
        end.setText(oldStart);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(str(R.string.message_tst_end_must_greater_start_again), ShadowToast.getTextOfLatestToast());

        openMenu(screen, "Story time");
        clickInDialog(str(R.string.button_b_ji_bian));
        time = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) time.findViewById(R.id.task_time_end)).setText(Store.day(9) + " 20:30");
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Store.day(9) + " 20:30", share("Story time").endDateTime.substring(0, 16));
    }

    @Test
    public void rowActionsOpenDetailRuleAndPreview() {
        PlanTaskActivity screen = planTasks();
        openMenu(screen, "Daily reading");
        clickInDialog(str(R.string.button_check_comment));
        // The check-and-comment item starts CheckHomeworkNewActivity; the intent's target class is
        // compared by name.
        assertEquals(CheckHomeworkNewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        openMenu(screen, "Daily reading");
        clickInDialog(str(R.string.button_share_punch_card));
        // The rule item opens a dialog titled with the share, and the test closes it before using
        // the next menu.
        assertEquals("Daily reading", ((TextView) dialog().findViewById(R.id.rule_title)).getText().toString());
        dialog().findViewById(R.id.rule_close).performClick();

        openMenu(screen, "Daily reading");
        clickInDialog(str(R.string.button_y_lan));
        assertEquals("Daily reading", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void shortcutCardsReportSuccessAndTheTemplateIsAssignedAgain() {
        PlanTaskActivity screen = planTasks();
        for (int card : new int[]{R.id.layout_check, R.id.layout_supervision}) {
            screen.findViewById(card).performClick();
            idle();
            assertEquals(str(R.string.message_course_czcg), ShadowToast.getTextOfLatestToast());
        }
        // Earlier toasts are cleared so the comment card's assertion cannot pass on the success
        // toast from the loop above.
        ShadowToast.reset();
        screen.findViewById(R.id.layout_comment).performClick();
        // The comment card's success shows only after two seconds of looper time, unlike the other
        // cards, which need just an idle.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(str(R.string.message_course_czcg), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.layout_my_template_library).performClick();
        TaskTemplateLibraryActivity library = openStarted(screen, TaskTemplateLibraryActivity.class);
        android.widget.ListView list = library.findViewById(R.id.select_list);
        list.performItemClick(null, 0, 0);
        // Picking the first template opens assignment for a result, with the card title prefilled
        // from the store's first template.
        AssignTaskOverviewActivity assign = openStartedForResult(library, AssignTaskOverviewActivity.class);
        assertEquals(Backend.store().templates.get(0).title, ((EditText) assign.findViewById(R.id.card_title_edit)).getText().toString());
    }
}
