// WordDetailPreviewActivity: collecting and mastering change the backend and the counts SpecialTrainingActivity shows,
// the launch flags hide its buttons, and a tapped sample word is looked up.
package com.quanevan.tyty.inst.ui.memorizeWords

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanevan.service.common.ServiceCallback
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.common.ServiceResponse
import com.quanevan.service.media.WordService
import com.quanevan.service.media.model.Word
import com.quanevan.service.social.model.eWordListType
import com.quanevan.service.stub.Backend
import com.quanevan.service.stub.Store
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.memorizeWords.views.SpecialTrainingTabLayout
import com.quanevan.tyty.inst.ui.memorizeWords.wordDetail.WordDetailPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.Shadows.shadowOf
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class WordDetailPreviewActivityTest {
    /**
     * first throws if the seed has no word with that text.
     */
    private fun word(text: String): Word = Backend.store().words.first { it.word == text }

    @Test
    fun collectingAWordRaisesTheCountTheTrainingShows() {
        val training = openTraining()
        // The tab view is kept and read again after the resume, once counts have reloaded.
        val collected = training.get().findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_shengci)
        assertEquals("2", collected.number)
        // Started from the training screen, so the detail's intent is recorded there.
        WordDetailPreviewActivity.start(training.get(), word("dog"), false)
        val detail = started(training.get(), WordDetailPreviewActivity::class.java).get()
        assertEquals("dog", detail.findViewById<TextView>(R.id.tv_word).text.toString())
        click(detail, R.id.collect_button)
        assertEquals(detail.getString(R.string.description_word_ysczscb), ShadowToast.getTextOfLatestToast())
        // Pause and resume make the training reload its counts, and collecting dog raises shengci
        // from 2 to 3.
        training.pause().resume()
        idle()
        assertEquals("3", collected.number)
    }

    @Test
    fun masteringGoesThroughTheConfirmDialog() {
        val host = host()
        WordDetailPreviewActivity.start(host, word("dog"), false)
        val detail = started(host, WordDetailPreviewActivity::class.java).get()
        click(detail, R.id.shu_button)
        // shu_button doesn't master straight away; it opens MasterWordDialog, and only its confirm
        // button does.
        val dialog = ShadowDialog.getLatestDialog() as MasterWordDialog
        dialog.findViewById<View>(R.id.btn_master_confirm).performClick()
        idle()
        // Confirming puts dog into lexiconGrasp and shows the description_word_dcybs toast.
        assertTrue(list(eWordListType.lexiconGrasp).contains("dog"))
        assertEquals(detail.getString(R.string.description_word_dcybs), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aGraspLostOnTheNetworkInStudyModeLetsTheButtonBePressedAgain() {
        // Swaps in a WordService whose graspWords answers through Store.answer with a block that
        // throws IOException, so the callback takes its failure path.
        ServiceHub.wordService = object : WordService(Backend.store()) {
            override fun graspWords(words: List<Word>, cb: ServiceCallback<ServiceResponse>) = Store.answer(cb) { throw IOException("offline") }
        }
        val host = host()
        WordDetailPreviewActivity.start(host, word("dog"), false)
        // Adds Study=true to the intent start produced before the detail is built.
        val intent = shadowOf(host).nextStartedActivity.putExtra("Study", true)
        val detail = Robolectric.buildActivity(WordDetailPreviewActivity::class.java, intent).setup().get()
        idle()
        click(detail, R.id.shu_button)
        (ShadowDialog.getLatestDialog() as MasterWordDialog).findViewById<View>(R.id.btn_master_confirm).performClick()
        idle()
        assertTrue(detail.findViewById<View>(R.id.shu_button).isClickable)
        // After the failed grasp the button can be pressed again and the screen stays open.
        assertFalse(detail.isFinishing)
    }

    @Test
    fun theLaunchFlagsHideTheButtons() {
        val host = host()
        // startHideMastered hides only shu_button; start with true hides ll_option instead.
        WordDetailPreviewActivity.startHideMastered(host, word("cat"))
        val detail = started(host, WordDetailPreviewActivity::class.java).get()
        assertEquals(View.GONE, detail.findViewById<View>(R.id.shu_button).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ll_option).visibility)
        WordDetailPreviewActivity.start(host, word("cat"), true)
        assertEquals(View.GONE, started(host, WordDetailPreviewActivity::class.java).get().findViewById<View>(R.id.ll_option).visibility)
        // The back button finishes the first detail screen, which is still held here.
        click(detail, R.id.words_list_back_btn)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun thePhoneticClipPlaysOnOpeningTheSampleOnATapAndClosingStopsThem() {
        // Each media source reports 1000 ms of length and no preparation delay, so the players
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
        val host = host()
        WordDetailPreviewActivity.start(host, word("dog"), false)
        val screen = started(host, WordDetailPreviewActivity::class.java)
        val detail = screen.get()
        val phonetic = detail.findViewById<ImageView>(R.id.iv_phonetic_play)
        // On opening, the phonetic image runs the playing animation and the word takes the theme
        // color.
        assertEquals(R.drawable.animate_audio_playing_word2, shadowOf(phonetic.drawable).createdFromResId)
        assertEquals(detail.getColor(R.color.ls_color_theme), detail.findViewById<TextView>(R.id.tv_word).currentTextColor)
        // Tapping the sample frame puts the phonetic image back on the still frame and starts the
        // sample animation.
        click(detail, R.id.frame_liju_play)
        assertEquals(R.drawable.ls_word_gre_play_3, shadowOf(phonetic.drawable).createdFromResId)
        val sample = detail.findViewById<ImageView>(R.id.iv_liju_play)
        assertEquals(R.drawable.animate_audio_playing_word2, shadowOf(sample.drawable).createdFromResId)
        // Destroying the screen also puts the sample image back on the still frame.
        screen.destroy()
        assertEquals(R.drawable.ls_word_gre_play_3, shadowOf(sample.drawable).createdFromResId)
    }

    @Test
    fun aTappedSampleWordIsLookedUpAndAnUnknownOneIsNotFound() {
        val host = host()
        WordDetailPreviewActivity.start(host, word("dog"), false)
        val detail = started(host, WordDetailPreviewActivity::class.java).get()
        // Called directly with a null second argument; cat is in the seed, so a dialog shows its
        // Chinese meaning.
        detail.onWordClick("cat", null)
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(true, dialog.isShowing)
        assertTrue(shadowOf(dialog).message.contains(word("cat").chinese))
        detail.onWordClick("school", null)
        idle()
        // school isn't in the seed, so the dialog's whole message is words_not_found.
        assertEquals(detail.getString(R.string.words_not_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
