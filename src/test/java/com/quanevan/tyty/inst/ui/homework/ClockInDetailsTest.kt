// The clock-in report of a share (ClockInDetailsSubView in its host): lists, rates, urge, check and comment.
package com.quanevan.tyty.inst.ui.homework

import android.app.Activity
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanevan.service.stub.Backend
import com.quanevan.service.stub.Store
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.group.homework.OnKeyCheckWorkcellListActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClockInDetailsTest {

    /**
     * Builds the launch intent through the activity's own start method, passing the share as Store
     * views it and today as the day, then opens the screen with pending main-looper work run so
     * that loaded rows are bound.
     */
    private fun openReport(shareId: String): ClockInDetailsActivity = open(ClockInDetailsActivity::class.java,
        launchIntent { ClockInDetailsActivity.start(it, share(shareId), Store.day(0)) })

    private fun ClockInDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The right-hand grid: row 0 holds the dates and each later row holds one student's marks, in
     * the left column's order.
     */
    private fun ClockInDetailsActivity.right() = findViewById<RecyclerView>(R.id.rv_content)

    @Test
    fun reportListsStudentsByDaysWithTheirDaysAndRates() {
        val activity = openReport("s1")
        val left = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf(string(R.string.description_x_ming), "Amy", "Ben", "Cody", "Dana"),
            (0 until left.adapter!!.itemCount).map { rowText(left, it) })
        // Six days, from five days ago to today, each with its first five characters dropped,
        // joined by "|" in the same way texts() joins a row's cells.
        val dates = (-5..0).joinToString("|") { Store.day(it).substring(5) }
        assertEquals(dates, rowText(activity.right(), 0))
        assertEquals("✓查评|✓查评|✓查|✓|✓|✓", rowText(activity.right(), 1))
        // Ben's late check-in shows as made up, since s1 supports late tasks.
        assertEquals("✓查|✗|✓|✗|补|✗", rowText(activity.right(), 2))
        // 2 of 24 subtasks commented, 11 done.
        assertEquals(string(R.string.description_dpl) + "：8%", activity.text(R.id.tv_total_commend))
        // 11/24 is about 45.8 and is shown as 46%, while 2/24 is about 8.3 and is shown as 8%, so
        // both rates round to whole percent.
        assertEquals(string(R.string.total_completion_rate) + "：46%", activity.text(R.id.tv_final_total_finish))
    }

    @Test
    fun urgeToastsSuccessAndAgainWhenTheServerSaysAlreadyUrged() {
        val activity = openReport("s1")
        activity.findViewById<TextView>(R.id.tv_du_cu).performClick()
        idle()
        assertEquals(string(R.string.message_course_czcg), toast())
        activity.findViewById<TextView>(R.id.tv_du_cu).performClick()
        idle()
        // The second urge of the day answers code -2, which is shown as done, not as its message.
        assertEquals(string(R.string.message_course_czcg), toast())
        // Both urges leave only today in the share's urged days, so the second one adds no
        // duplicate.
        assertEquals(setOf(Store.day(0)), Backend.store().share("s1").urgedDays)
    }

    @Test
    fun checkOpensTheListToConfirmThenReloadsTheCheckedDays() {
        val activity = openReport("s1")
        activity.findViewById<TextView>(R.id.tv_check).performClick()
        idle()
        assertEquals(string(R.string.message_finish_check_homework_please_confirm_score), toast())
        // The list is started for a result, which is what lets the report reload once it returns.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(OnKeyCheckWorkcellListActivity::class.java.name, started.intent.component!!.className)

        // Opens the list from the same intent the report started, as the system would.
        val list = open(OnKeyCheckWorkcellListActivity::class.java, started.intent)
        assertEquals(7, list.findViewById<ListView>(R.id.lv_records).adapter.count)
        list.findViewById<TextView>(R.id.tv_confirm).performClick()
        idle()
        assertTrue(list.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        // Confirming marks each of the share's records as checked in the store.
        assertTrue(Backend.store().share("s1").records.all { it.checked })

        // The two screens were built separately, so the list's RESULT_OK is passed to the report
        // by hand.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        idle()
        // Ben's on-time and made-up days both gain the checked mark once the report reloads.
        assertEquals("✓查|✗|✓查|✗|补查|✗", rowText(activity.right(), 2))

        activity.findViewById<TextView>(R.id.tv_check).performClick()
        idle()
        // With nothing left unchecked, a second check only shows the already-checked message.
        assertEquals(string(R.string.message_new_job_has_been_check), toast())
    }

    @Test
    fun checkOfAShareOverdueSevenDaysOnlyToasts() {
        val activity = openReport("s4")
        activity.findViewById<TextView>(R.id.tv_check).performClick()
        idle()
        assertEquals(string(R.string.message_tst_seven_day_of_homework_overdue), toast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun commentReviewsTheWholeTaskAndReloadsTheCommentRate() {
        val activity = openReport("s1")
        activity.findViewById<TextView>(R.id.tv_commend).performClick()
        idle()
        assertEquals(string(R.string.message_course_czcg), toast())
        // The comment rate rises from 8% to 46%, the same figure as the completion rate of 11 of
        // 24.
        assertEquals(string(R.string.description_dpl) + "：46%", activity.text(R.id.tv_total_commend))
    }
}
