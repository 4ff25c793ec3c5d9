// The paged ranking of a share, its share action, which leads to the daily poster, and a share the backend doesn't know.
package com.quanevan.tyty.inst.ui.homework

import android.app.AlertDialog
import android.content.DialogInterface

import com.quanevan.service.stub.Store
import com.quanevan.tyty.inst.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RankDetailsTest {

    /**
     * Launches through RankDetailsActivity's own start helper for share "s1", so the screen gets
     * exactly the intent its launcher builds.
     */
    private fun openRanking(): RankDetailsActivity<*, *> = open(RankDetailsActivity::class.java,
        launchIntent { RankDetailsActivity.start(it, share("s1")) })

    /**
     * Calls loadData directly with page size 20 and keeps only the nicknames the callback
     * delivers.
     */
    private fun page(activity: RankDetailsActivity<*, *>, index: Int): List<String> {
        var names: List<String>? = null
        activity.loadData(index, 20) { items, _ -> names = items.map { it.nickname } }
        // The callback only runs once the looper drains, so names!! throws if loadData never
        // answered.
        idle()
        return names!!
    }

    @Test
    fun rankingShowsTwentyRowsAndPageTwoHoldsTheRest() {
        // Page index 1 holds 6 rows at page size 20, so the ranking has 26 entries, more than the
        // 22 added here.
        addStudents(22, false)
        val activity = openRanking()
        val list = activity.getPullListView().refreshableView
        assertEquals(20, list.adapter.count)
        // The first row reads rank 1, nickname Amy, then 6 and 100%, joined with "|".
        assertEquals("1|Amy|6|100%", texts(list.adapter.getView(0, null, list)))
        val first = page(activity, 0)
        val second = page(activity, 1)
        assertEquals(6, second.size)
        // No nickname from page 0 comes back on page 1, so the index moves to the next slice
        // instead of repeating the start.
        assertTrue(second.none { it in first })
    }

    @Test
    fun shareOpensTheDialogWhosePosterIsTodaysDailyPoster() {
        val activity = openRanking()
        TaskScreens.click(activity.window.decorView, string(R.string.button_f_xiang))
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Only the dialog's positive button leads on; idle lets the poster launch run before
        // nextStartedActivity is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val poster = shadowOf(activity).nextStartedActivity
        assertEquals(ClockInRankingPosterActivity::class.java.name, poster.component!!.className)
        assertEquals(6, poster.getIntExtra("currentIndex", 0))
        assertEquals(Store.day(0), poster.getStringExtra("currentDate"))
        // totalDay travels as the String "8", not as an int, so it must be read with
        // getStringExtra.
        assertEquals("8", poster.getStringExtra("totalDay"))
    }

    @Test
    fun anUnknownShareEndsInTheCheckersFailurePath() {
        val unknown = share("s1")
        // The id is changed after the share is built, so the launch carries an id the stub backend
        // doesn't know.
        unknown.id = "nope"
        val activity = open(RankDetailsActivity::class.java, launchIntent { RankDetailsActivity.start(it, unknown) })
        // The toast joins the tst_q_qiu string, ": " and the backend's message, and the list stays
        // empty.
        assertEquals(string(R.string.tst_q_qiu) + ": unknown share nope", ShadowToast.getTextOfLatestToast())
        assertEquals(0, activity.getPullListView().refreshableView.adapter.count)
    }
}
