// WordsReviewActivity: order and accuracy, the next-group rules of each mode, the event it posts, playing a row and the settlement.
package com.quanevan.tyty.inst.ui.memorizeWords

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.service.common.ServiceCallback
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.common.ServiceResponse
import com.quanevan.service.media.WordService
import com.quanevan.service.media.model.Word
import com.quanevan.service.social.model.ReciteWordStudyResultArguBean
import com.quanevan.service.social.model.eWordListType
import com.quanevan.service.stub.Backend
import com.quanevan.service.stub.Store
import com.quanevan.service.user.model.DataStartAndEnd
import com.quanevan.service.user.model.WordNextGroup
import com.quanevan.service.user.model.eReciteWordStudyType
import com.quanevan.tyty.common.app.AppGlobals
import com.quanevan.tyty.inst.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.IOException

/**
 * Each test opens WordsReviewActivity through its Launcher from a host screen and checks the rows,
 * the accuracy and the btn_next label, along with the WordNextGroup events the screen posts.
 */
@RunWith(RobolectricTestRunner::class)
class WordsReviewActivityTest {
    /**
     * Filled by the subscription in listen and read in posting order; single() also checks that
     * exactly one event came.
     */
    private val posted = ArrayList<WordNextGroup>()

    /**
     * Words keep the given order, those named in wrong carry answerError, and each borrows the
     * audio of the store's first word so that a row has a source to play.
     */
    private fun words(vararg texts: String, wrong: Set<String> = emptySet()) =
        texts.map { t -> Word().apply { word = t; answerError = t in wrong; audio = Backend.store().words[0].audio } }

    @Before
    fun listen() {
        // Payloads of event 178 are cast to WordNextGroup; subscribing before any screen starts
        // catches the event a screen posts while it opens.
        AppGlobals.shared.eventBus.subscribe(178) { _, payload -> posted.add(payload as WordNextGroup) }
    }

    /**
     * Runs one Launcher method from a fresh host, then builds the started Intent, which started
     * checks targets WordsReviewActivity.
     */
    private fun open(launch: (WordsReviewActivity.Launcher, android.content.Context) -> Unit): WordsReviewActivity {
        val host = host()
        launch(WordsReviewActivity.Launcher, host)
        return started(host, WordsReviewActivity::class.java).get()
    }

    /**
     * The btn_next label shows where the screen goes next: button_w_cheng finishes,
     * description_word_xyz asks for another group, and description_word_xxxdc moves on to new
     * words after reviews.
     */
    private fun next(a: WordsReviewActivity) = a.findViewById<TextView>(R.id.btn_next).text.toString()

    /**
     * The result names plan p1, and the stub store fails a submission for any other plan, so the
     * list checks below rely on the seed plan being p1.
     */
    private fun shared(type: eReciteWordStudyType, group: List<Word>) = open { l, c ->
        val result = ReciteWordStudyResultArguBean().apply { studyPlanId = "p1"; studyType = type.toString(); words = group }
        l.startReview(c, "p1", false, group, emptyList(), 0L, type.toString(), 5, 0, group.size, group.size, true, result)
    }

    @Test
    fun wrongWordsComeFirstAndSevenOfTenShowSeventy() {
        // Ten words, three of them wrong: 7 of 10 right shows 70, and the wrong c, f and i lead
        // the rows in their given order, ahead of a.
        val a = open { l, c ->
            l.startWithData(c, words("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", wrong = setOf("c", "f", "i")),
                emptyList(), "p1", 1, 0, DataStartAndEnd(), false, true, 0)
        }
        assertEquals("70", a.findViewById<TextView>(R.id.tv_accuracy).text.toString())
        val rows = (a.findViewById<RecyclerView>(R.id.recycle_view).adapter as WordsReviewAdapter).data
        assertEquals(listOf("c", "f", "i", "a"), rows.take(4).map { it.word })
        assertEquals(a.getString(R.string.button_w_cheng), next(a))
        // The empty DataStartAndEnd leaves no pages, so the one event has no next group.
        assertEquals(false, posted.single().nextGroup)
    }

    @Test
    fun pagesLeftOrAContinuingBookMeanAnotherGroup() {
        // One page range left means the paged screen still offers a group.
        val rest = DataStartAndEnd().apply { pageList.add(arrayListOf(DataStartAndEnd.DataRange(10, 10))) }
        val paged = open { l, c -> l.startWithData(c, words("a"), emptyList(), "p1", 1, 0, rest, false, true, 0) }
        assertEquals(paged.getString(R.string.description_word_xyz), next(paged))
        // The trailing true also offers a group, and the event carries the 10 as bookWordIndex.
        val book = open { l, c -> l.startSpecialTraining(c, words("a"), emptyList(), "p1", 1, 0, false, true, 0, 10, true) }
        assertEquals(book.getString(R.string.description_word_xyz), next(book))
        assertEquals(listOf(true, true), posted.map { it.nextGroup })
        assertEquals(10, posted[1].bookWordIndex)
        click(book, R.id.btn_next)
        assertTrue(book.isFinishing)
        // Leaving by back posts one more event, this time without a next group.
        click(paged, R.id.iv_back)
        assertEquals(false, posted.last().nextGroup)
    }

    @Test
    fun newWordsBelowTheDailyNumberLeadToTheNextGroup() {
        // The submission puts the wrong word dog in both newlyLearned and lexiconWrong; one word,
        // against the 5 given to startReview, leaves room for another group.
        val a = shared(eReciteWordStudyType.notLearned, words("dog", wrong = setOf("dog")))
        assertTrue(list(eWordListType.newlyLearned).contains("dog"))
        assertTrue(list(eWordListType.lexiconWrong).contains("dog"))
        assertEquals(a.getString(R.string.description_word_xyz), next(a))
        assertEquals(true, posted.single().nextGroup)
    }

    @Test
    fun finishedReviewsOfferNewWordsAndTheLastNewGroupSettles() {
        val review = shared(eReciteWordStudyType.notReviewed, words("dog", "fish"))
        assertEquals(review.getString(R.string.description_word_xxxdc), next(review))
        click(review, R.id.btn_next)
        val learn = shadowOf(review).nextStartedActivity
        assertEquals(LearnWordsActivity::class.java.name, learn.component!!.className)
        assertEquals("notLearned", learn.getStringExtra("studyType"))
        // Marking dog before the learn screen opens makes its buttons show the undo labels.
        list(eWordListType.lexiconCollect).add("dog")
        list(eWordListType.lexiconGrasp).add("dog")
        val today = Robolectric.buildActivity(LearnWordsActivity::class.java, learn).setup().get()
        idle()
        assertEquals("dog", today.findViewById<TextView>(R.id.tv_word).text.toString())
        assertEquals(today.getString(R.string.words_uncollect), today.findViewById<TextView>(R.id.btn_collect).text.toString())
        assertEquals(today.getString(R.string.words_not_understood), today.findViewById<TextView>(R.id.btn_understood).text.toString())

        // With dog and egg already learned, the fish group is the last new one, so btn_next leads
        // into the settlement.
        list(eWordListType.newlyLearned).addAll(listOf("dog", "egg"))
        val last = shared(eReciteWordStudyType.notLearned, words("fish"))
        assertEquals(last.getString(R.string.button_w_cheng), next(last))
        click(last, R.id.btn_next)
        val settlement = started(last, WordsSettlementActivity::class.java).get()
        assertTrue(settlement.findViewById<TextView>(R.id.tv_days).text.contains(Backend.store().studyDays.size.toString()))
    }

    @Test
    fun reviewsLeftOnTheServerComeBeforeNewWords() {
        // The submission removes only dog from notReviewed, so egg remains and btn_next just
        // closes the screen without starting anything.
        list(eWordListType.notReviewed).add("egg")
        val review = shared(eReciteWordStudyType.notReviewed, words("dog"))
        assertEquals(review.getString(R.string.description_word_xyz), next(review))
        click(review, R.id.btn_next)
        assertTrue(review.isFinishing)
        assertNull(shadowOf(review).nextStartedActivity)
    }

    @Test
    fun aResultLostOnTheNetworkIsToldAndTheGroupsGoOn() {
        // The submission fails with an IOException; the screen toasts tst_q_qiu with its message
        // and still posts a next group.
        ServiceHub.wordService = object : WordService(Backend.store()) {
            override fun submitReciteWordStudyResult(argu: ReciteWordStudyResultArguBean, cb: ServiceCallback<ServiceResponse>) =
                Store.answer(cb) { throw IOException("offline") }
        }
        val a = shared(eReciteWordStudyType.notLearned, words("dog"))
        assertEquals(a.getString(R.string.tst_q_qiu) + ": offline", ShadowToast.getTextOfLatestToast())
        assertEquals(true, posted.single().nextGroup)
    }

    @Test
    fun aRowPlaysItsWord() {
        // Robolectric's MediaPlayer accepts a source only when it has media info for it; here
        // every source lasts 1000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
        val a = open { l, c -> l.startWithData(c, words("dog"), emptyList(), "p1", 1, 0, DataStartAndEnd(), false, true, 0) }
        // Rows get view holders only after the list is measured and laid out.
        val rows = a.findViewById<RecyclerView>(R.id.recycle_view).also { it.measure(0, 0); it.layout(0, 0, 800, 800) }
        val play = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.iv_play)
        play.performClick()
        idle()
        assertEquals(R.drawable.animate_audio_playing_word3, shadowOf(play.drawable).createdFromResId)
    }
}
