/*
 * Launches StudentHomeworkDetailActivity through launchDetail or launchSerialDetail from a plain
 * host, using shares built by share(). It checks the extras each launcher puts on the intent, then
 * opens the screen and reads what it shows. The pages are found by position under
 * base_root_layout: child 1 is the header and child 2 is the class page. The serial tests compare
 * the calendar's activated and selected cells against seed day offsets that fall in the month
 * shown.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import static com.quanevan.tyty.inst.ui.group.homework.GroupScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.stub.Backend;
import com.quanevan.service.stub.Store;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudentHomeworkDetailActivityTest {
    /**
     * Dates are day offsets from today through Store.day. The window starts at 08:00 on the start
     * day and ends at 22:00 on the end day, so share(-5, 2) runs from five days ago until two days
     * ahead.
     */
    private static SShare share(String id, String title, int start, int end, eWorkcellStatus status) {
        SShare s = new SShare();
        s.shareId = id;
        s.title = title;
        s.date = Store.day(start);
        s.user = Backend.teacher();
        s.startDateTime = Store.day(start) + " 08:00:00.000";
        s.endDateTime = Store.day(end) + " 22:00:00.000";
        s.workcellStatus = status;
        return s;
    }

    @Test
    public void detailShowsTheStudentsPageAndTheTabSwitchesToTheClass() {
        BaseActivity host = host();
        // A plain, ongoing launch for class c1.
        StudentHomeworkDetailActivity.launchDetail(host, share("s1", "Daily reading", -5, 2, eWorkcellStatus.ongoing), "c1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Username carries the teacher's name, and the Serial flag is not set at all.
        assertEquals("Ms Lin", intent.getStringExtra("Username"));
        assertFalse(intent.hasExtra("Serial"));

        StudentHomeworkDetailActivity screen = open(StudentHomeworkDetailActivity.class, intent);
        ViewGroup pages = screen.findViewById(R.id.base_root_layout);
        // This depends on the child order: index 1 is the header and index 2 is the class page.
        View header = pages.getChildAt(1), classPage = pages.getChildAt(2);
        List<String> shown = texts(header);
        assertTrue(shown.contains("Daily reading"));
        assertTrue(shown.contains(Store.day(-5)));
        // Clock-ins on that day by the class: one date.
        assertTrue(shown.contains("已打卡 1 天"));
        // The class page stays hidden until its tab is picked.
        assertEquals(View.GONE, classPage.getVisibility());

        // The right tab swaps the pages: the header goes away and the class page shows.
        screen.findViewById(R.id.base_tab_right).performClick();
        assertEquals(View.GONE, header.getVisibility());
        List<String> rows = texts(classPage);
        assertTrue(rows.contains("Amy：1 天，最近 " + Store.day(-5)));
        assertTrue(rows.contains("Ben：1 天，最近 " + Store.day(-5)));
        // A student with no clock-ins shows 0 days and "-" as the latest date.
        assertTrue(rows.contains("Dana：0 天，最近 -"));
    }

    @Test
    public void serialDetailMarksTheClockInDatesFromItsStart() {
        BaseActivity host = host();
        // The series is marked done here, which is what makes the launcher set InitDate.
        StudentHomeworkDetailActivity.launchSerialDetail(host, share("s5", "Phonics series", -3, 3, eWorkcellStatus.done), "c1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("Serial", false));
        // For a finished series, InitDate is the share's start date-time unchanged.
        assertEquals(Store.day(-3) + " 08:00:00.000", intent.getStringExtra("InitDate"));

        StudentHomeworkDetailActivity screen = open(StudentHomeworkDetailActivity.class, intent);
        View header = ((ViewGroup) screen.findViewById(R.id.base_root_layout)).getChildAt(1);
        assertTrue(texts(header).contains("已打卡 2 天"));
        // Only the month of the shown start day is compared. For example, if day −3 is the last
        // day of a month, day −2 is dropped from the expected set.
        assertEquals(inMonthOf(Store.day(-3), -3, -2), calendarDates(header, false));
        // The start day is the selected cell.
        assertTrue(calendarDates(header, true).contains(Store.day(-3)));
    }

    @Test
    public void ongoingSerialHasNoInitDate() {
        BaseActivity host = host();
        StudentHomeworkDetailActivity.launchSerialDetail(host, share("s5", "Phonics series", -3, 3, eWorkcellStatus.ongoing), "c1");
        // The same series while still ongoing gets no InitDate.
        assertNull(shadowOf(host).getNextStartedActivity().getStringExtra("InitDate"));
    }
}
