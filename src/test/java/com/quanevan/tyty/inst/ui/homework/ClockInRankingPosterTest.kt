// The ranking poster: the daily card and its grid past the 30th, the report card, the fading title, saving and back.
package com.quanevan.tyty.inst.ui.homework

import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.quanevan.service.social.model.AssignmentReportResponse.DailyAssignmentStatusDTO
import com.quanevan.tyty.common.app.AppGlobals
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInSingleDayRankingAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import java.io.ByteArrayOutputStream

import com.quanevan.service.stub.Store

/**
 * NATIVE graphics renders real bitmaps, which the saving test needs to get JPEG bytes from the
 * poster.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClockInRankingPosterTest {

    /**
     * The 6 and "8" come back as the 6/8 that ends the top tip.
     */
    private fun openDaily() = open(ClockInRankingPosterActivity::class.java, launchIntent {
        ClockInRankingPosterActivity.startDaily(it, "s1", "Daily reading", 6, Store.day(0), "8", Store.day(-5), Store.day(2))
    })

    private fun <T : View> ClockInRankingPosterActivity.view(id: Int): T = findViewById(id)

    @Test
    fun dailyPosterMovesCheckInsPastTheThirtiethIntoTheGrid() {
        // Thirty-three extra students clock in on s1 at 06:01 to 06:33, ahead of the seed's Amy at
        // 07:20 and Cody at 08:15, which makes the 35 counted below.
        addStudents(33, true)
        val activity = openDaily()
        val card = activity.view<RecyclerView>(R.id.mRecyclerView).adapter as ClockInSingleDayRankingAdapter
        assertEquals(listOf(2, 3, 1, 0), card.data.map(DailyAssignmentStatusDTO::type))
        assertEquals("35", card.data[2].count)
        // The card keeps only the 30 earliest check-ins, Kid1 to Kid30, ranked by time.
        assertEquals(30, card.data[3].users.size)
        assertEquals("Kid1", card.data[3].users[0].nickname)
        val grid = activity.view<RecyclerView>(R.id.mUnListRecyclerView)
        // The other five (Kid31 to Kid33, then Amy and Cody) move to the grid, which continues the
        // ranks from 31.
        assertEquals(5, grid.adapter!!.itemCount)
        assertEquals("31  Kid31", rowText(grid, 0))
        assertEquals(View.VISIBLE, activity.view<View>(R.id.mUnListRoot).visibility)
        // When the grid is in use, its root is shown and the background view is hidden.
        assertEquals(View.INVISIBLE, activity.view<View>(R.id.mBgView).visibility)
        assertTrue(activity.view<TextView>(R.id.mTvTopTips).text.endsWith("（6/8天）"))
    }

    @Test
    fun dailyPosterWithFewCheckInsKeepsThemAllInTheCard() {
        val activity = openDaily()
        val card = activity.view<RecyclerView>(R.id.mRecyclerView)
        // With only the seed check-ins, the card row lists each one with its rank, name and time,
        // and the grid stays gone.
        assertEquals("1  Amy  07:20\n2  Cody  08:15", rowText(card, 3))
        assertEquals(View.GONE, activity.view<View>(R.id.mUnListRoot).visibility)
    }

    @Test
    fun reportPosterRanksEveryStudentOverTheRange() {
        val report = launchIntent {
            ClockInRankingPosterActivity.startReport(it, "s1", "Daily reading", 6, Store.day(0), "8", Store.day(-5), Store.day(2))
        }
        // A later daily launch puts the shared mode back to daily, as a restarted process would.
        openDaily()
        // The report intent was built before the daily launch, so this shows that the screen reads
        // its mode from the intent.
        val activity = open(ClockInRankingPosterActivity::class.java, report)
        val card = activity.view<RecyclerView>(R.id.mRecyclerView)
        assertEquals(5, card.adapter!!.itemCount)
        // Amy ranks first with her six clock-ins at 100%.
        assertEquals("1|Amy|6|100%", rowText(card, 1))
        assertEquals(View.INVISIBLE, activity.view<View>(R.id.mTvTopTips).visibility)
        activity.view<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun titleFadesInWithTheScroll() {
        val activity = openDaily()
        val root = activity.window.decorView
        // The window is laid out by hand at 320x300 so the scroll view has a size and can be
        // scrolled.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 320, 300)
        // The fade runs over 100 units scaled by the screen adapter, so the expected alpha is
        // worked out from that same scaled distance.
        val distance = AppGlobals.shared.screenAdapter.get().scale(100)
        activity.view<NestedScrollView>(R.id.sc).scrollTo(0, distance / 2)
        // dispatchOnScrollChanged is not public, so it is called by reflection to run the scroll
        // listeners without waiting for a frame.
        val dispatch = ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged")
        dispatch.isAccessible = true
        dispatch.invoke(activity.view<View>(R.id.sc).viewTreeObserver)
        // Scrolling half the distance should give an alpha of about 0.5, the scroll offset divided
        // by the distance.
        assertEquals((distance / 2).toFloat() / distance, activity.view<View>(R.id.mTitleBg).alpha, 0.01f)
    }

    @Test
    fun savingWritesAJpegIntoTheImageFolderAndTheGallery() {
        val activity = openDaily()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 320, 480)
        // The gallery's first insert; its stream is kept here, as MediaStore would keep the file.
        val gallery = ByteArrayOutputStream()
        // Robolectric's content resolver hands this stream to whoever writes to the first inserted
        // image's uri, so the gallery copy lands here.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerOutputStream(
            Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), gallery)
        activity.view<View>(R.id.mTvSavePhoto).performClick()
        // Saving finishes off the main thread, so the loop idles the looper and sleeps, for up to
        // 200 × 20 ms, until the saved toast appears.
        for (i in 0 until 200) {
            idle()
            if (toast() == string(R.string.messgae_tst_already_save_image)) break
            Thread.sleep(20)
        }
        assertEquals(string(R.string.messgae_tst_already_save_image), toast())
        val saved = AppGlobals.shared.imageDir.listFiles { f -> f.name.endsWith(".jpg") }!!.single().readBytes()
        // FF D8 is the JPEG start-of-image marker.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), saved.take(2))
        // The gallery gets exactly the same bytes as the file in the image folder.
        assertEquals(saved.toList(), gallery.toByteArray().toList())
    }
}
