/*
 * Drives CollectionHomeworkActivity through its three launchers (group homework, individual
 * homework and add-to-set) against the stub Backend store. Each test takes the intent that a
 * launcher records on a host() activity and opens the screen from it. Rows are the CheckBoxes
 * under group_sub_view_layout, tagged with homework ids. The tests check which rows can be ticked,
 * what submit writes into Backend.store().collections, and which layouts a subject hides. Because
 * the subject lives in the global AppGlobals.appConfig, the @After hook clears it so that one
 * test's subject never reaches the next.
 */
package com.quanevan.tyty.inst.ui.homework;

import static com.quanevan.tyty.inst.ui.group.homework.GroupScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.stub.Backend;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionHomeworkActivityTest {
    /**
     * appConfig is static state shared by every test in the run, so the subject set by
     * subjectsHideOrShowTheirLayouts has to be cleared, or later screens would open with its
     * layouts hidden.
     */
    @After
    public void resetSubject() {
        AppGlobals.appConfig.subject = "";
    }

    /**
     * Returns the row CheckBoxes in the order collect finds them under the list layout, cast from
     * plain Views so tests can read their tag and checked state.
     */
    private static List<CheckBox> rows(Activity screen) {
        List<View> views = new ArrayList<>();
        collect(screen.findViewById(R.id.group_sub_view_layout), CheckBox.class, views);
        List<CheckBox> rows = new ArrayList<>();
        for (View v : views) rows.add((CheckBox) v);
        return rows;
    }

    /**
     * Launches group mode from a fresh host, then opens the screen from the intent the host
     * recorded, as the system would.
     */
    private static CollectionHomeworkActivity startGroup() {
        BaseActivity host = host();
        CollectionHomeworkActivity.startGroupHomework(host);
        return open(CollectionHomeworkActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void groupModeSelectsAndSubmitsIntoTheCollection() {
        CollectionHomeworkActivity screen = startGroup();
        View submit = screen.findViewById(R.id.group_submit);
        List<CheckBox> rows = rows(screen);
        assertEquals(Arrays.asList("h1", "h2"), Arrays.asList(rows.get(0).getTag(), rows.get(1).getTag()));
        // h1 starts ticked and disabled, the same state h2 reaches at 373 once it is in the
        // collection, so rows already in the target collection are locked.
        assertTrue(rows.get(0).isChecked());
        assertFalse(rows.get(0).isEnabled());
        // Submit stays disabled until a new row is picked; the locked h1 does not count.
        assertFalse(submit.isEnabled());

        rows.get(1).performClick();
        assertTrue(submit.isEnabled());
        // The counter shows 1 after picking h2, so h1's locked tick is left out of the count.
        assertEquals("已选 1 项", ((TextView) screen.findViewById(R.id.group_achievement_layout)).getText().toString());
        ((EditText) screen.findViewById(R.id.group_remark)).setText("good");
        submit.performClick();
        idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.store().collections.get("default").contains("h2"));
        // After a successful submit the picked row is locked, so nothing new is selected and
        // submit disables again.
        assertFalse(submit.isEnabled());

        // The collection tab still lists both rows, with h2 now locked like h1.
        screen.findViewById(R.id.group_tab_collection).performClick();
        rows = rows(screen);
        assertEquals(2, rows.size());
        assertFalse(rows.get(1).isEnabled());
    }

    @Test
    public void individualModeListsIndividualHomework() {
        BaseActivity host = host();
        // The three strings come back joined with " · " as the title; the two trailing nulls are
        // left unset.
        CollectionHomeworkActivity.Companion.startHomework(host, "3", "A", "30", null, null);
        CollectionHomeworkActivity screen = open(CollectionHomeworkActivity.class, shadowOf(host).getNextStartedActivity());
        List<CheckBox> rows = rows(screen);
        assertEquals(1, rows.size());
        assertEquals("h3", rows.get(0).getTag());
        assertEquals("3 · A · 30", screen.getTitle().toString());
    }

    @Test
    public void addToSetReturnsTheSubmittedIdsToTheCaller() {
        BaseActivity host = host();
        List<String> got = new ArrayList<>();
        // The callback gets the result code and data; it collects the "ids" extra only on
        // RESULT_OK.
        CollectionHomeworkActivity.Companion.startAddToSet(host, "set1", (code, data) -> {
            if (code == Activity.RESULT_OK) got.addAll(data.getStringArrayListExtra("ids"));
        });
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        CollectionHomeworkActivity screen = open(CollectionHomeworkActivity.class, intent);
        List<CheckBox> rows = rows(screen);
        // h1 is locked in the default collection, but here it can be ticked because set1 does not
        // hold it yet.
        assertTrue(rows.get(0).isEnabled());
        rows.get(0).performClick();
        screen.findViewById(R.id.group_submit).performClick();
        idle();

        assertTrue(screen.isFinishing());
        // Builds the host's result by hand from what the finished screen set, so the callback
        // registered above runs.
        shadowOf(host).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(Arrays.asList("h1"), got);
        assertTrue(Backend.store().collections.get("set1").contains("h1"));
    }

    @Test
    public void subjectsHideOrShowTheirLayouts() {
        // Art hides the submit, achievement and file layouts alike.
        AppGlobals.appConfig.subject = "art";
        CollectionHomeworkActivity art = startGroup();
        assertEquals(View.GONE, art.getSubmitLayout().getVisibility());
        assertEquals(View.GONE, art.getAchievementLayout().getVisibility());
        assertEquals(View.GONE, art.getFileLayout().getVisibility());

        // Calligraphy also hides submit but keeps the file layout, whose option toggles to checked
        // when clicked.
        AppGlobals.appConfig.subject = "calligraphy";
        CollectionHomeworkActivity calligraphy = startGroup();
        assertEquals(View.GONE, calligraphy.getSubmitLayout().getVisibility());
        assertEquals(View.VISIBLE, calligraphy.getFileLayout().getVisibility());
        calligraphy.getFileOptionLayout().performClick();
        assertTrue(((android.widget.CompoundButton) calligraphy.getFileOptionLayout()).isChecked());
    }
}
