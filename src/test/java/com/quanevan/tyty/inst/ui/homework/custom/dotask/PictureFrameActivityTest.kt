// The frame and background picker opened from its launcher on the seed's frames and backgrounds; its result reaches the caller.
package com.quanevan.tyty.inst.ui.homework.custom.dotask

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.apppages.model.ePictureContentType
import com.quanevan.service.apppages.model.eSubassemblyType
import com.quanevan.service.social.model.PluggableUnitBean
import com.quanevan.service.stub.Backend
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.inst.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pictureframe.PictureFrameResult
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PictureFrameActivityTest {
    /**
     * Advances the main looper's clock by 100 ms, so tasks delayed up to that time also run, not
     * only the ones due now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Opens the picker, lets pick act on it, presses done and returns what the caller receives. */
    private fun pick(units: ArrayList<PluggableUnitBean>, pick: (PictureFrameActivity, RecyclerView) -> Unit): PictureFrameResult {
        // A plain BaseActivity stands in as the caller that the picker is launched from.
        val from = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        var result: PictureFrameResult? = null
        // The picker starts with angle 90f. The lambda only runs when receiveResult hands back the
        // result intent, and it parses that intent into a PictureFrameResult.
        PictureFrameActivity.start(from, "pic1", "My picture", Backend.store().lecture.snapshotUrl, units, 90f) { _, data ->
            result = IntentUtils.getModel(data, PictureFrameResult::class.java)
        }
        val started = shadowOf(from).nextStartedActivityForResult
        // Building the picker from the recorded request gives it exactly the extras that start put
        // there.
        val activity = Robolectric.buildActivity(PictureFrameActivity::class.java, started.intent).setup().get()
        idle()
        // bg_recycler shows frames first; pressing btn_bgs switches the same recycler to
        // backgrounds, which the lambdas use right after.
        pick(activity, activity.findViewById(R.id.bg_recycler))
        activity.findViewById<View>(R.id.btn_done).performClick()
        // result!! throws if the picker didn't return data the lambda could parse.
        shadowOf(from).receiveResult(started.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        return result!!
    }

    private fun row(recycler: RecyclerView, position: Int): View = recycler.findViewHolderForAdapterPosition(position)!!.itemView

    private fun unit(type: ePictureContentType, id: String) = PluggableUnitBean().apply { contentType = type; contentId = id }

    /**
     * first throws if frame index frame has no part of that type.
     */
    private fun url(frame: Int, type: eSubassemblyType) = Backend.store().frames[frame].pictureFrameSubassembly.first { it.subassemblyType == type }.srcOssUrl

    @Test
    fun pickingAFrameABackgroundAndTurningGivesTheMatchingResult() {
        val result = pick(arrayListOf(unit(ePictureContentType.PictureFrame, "f1"))) { activity, recycler ->
            assertTrue(row(recycler, 1).isSelected)
            row(recycler, 2).performClick()
            activity.findViewById<View>(R.id.btn_bgs).performClick()
            idle()
            row(recycler, 2).performClick()
            activity.findViewById<View>(R.id.iv_rotate).performClick()
        }
        // Row n stands for frames[n] and backgrounds[n]: row 2 gives frames[2]'s side and corner
        // URLs and id f2.
        assertEquals(url(2, eSubassemblyType.side_of_the_frame), result.sideUrl)
        assertEquals(url(2, eSubassemblyType.corner_of_the_frame), result.cornerUrl)
        assertEquals(Backend.store().backgrounds[2].srcOssUrl, result.bgUrl)
        // Units list the frame first and the background second.
        assertEquals(listOf("f2", Backend.store().backgrounds[2].id), result.units.map { it.contentId })
        // One press of iv_rotate turns the starting 90f into 180f.
        assertEquals(180f, result.angle)
        assertEquals("My picture", result.frameName)
    }

    @Test
    fun noSavedUnitsStartOnTheFirstRealItemsAndNoneClearsThem() {
        val defaults = pick(ArrayList()) { _, _ -> }
        // With no saved units each list starts on row 1, that is frames[1] and backgrounds[1], not
        // on row 0.
        assertEquals(url(1, eSubassemblyType.side_of_the_frame), defaults.sideUrl)
        assertEquals(Backend.store().backgrounds[1].srcOssUrl, defaults.bgUrl)
        val none = pick(ArrayList()) { activity, recycler ->
            row(recycler, 0).performClick()
            activity.findViewById<View>(R.id.btn_bgs).performClick()
            idle()
            row(recycler, 0).performClick()
        }
        // Row 0 of each list gives empty URLs, yet its id still appears in units, and without a
        // rotation the angle stays at 90f.
        assertEquals(listOf("", "", ""), listOf(none.sideUrl, none.cornerUrl, none.bgUrl))
        assertEquals(listOf(Backend.store().frames[0].id, Backend.store().backgrounds[0].id), none.units.map { it.contentId })
        assertEquals(90f, none.angle)
    }

    @Test
    fun aFrameWithoutACornerShowsNoneAndOnlyTheNoneBackgroundSelectsNothing() {
        // Takes the corner part away from frames[2] and leaves only backgrounds[0].
        Backend.store().frames[2].pictureFrameSubassembly.removeAll { it.subassemblyType == eSubassemblyType.corner_of_the_frame }
        Backend.store().backgrounds.subList(1, Backend.store().backgrounds.size).clear()
        val result = pick(ArrayList()) { _, recycler -> row(recycler, 2).performClick() }
        assertEquals(url(2, eSubassemblyType.side_of_the_frame), result.sideUrl)
        // A frame with no corner part yields an empty cornerUrl instead of failing.
        assertEquals("", result.cornerUrl)
        // With only row 0 left, the default background also gives an empty URL.
        assertEquals("", result.bgUrl)
    }
}
