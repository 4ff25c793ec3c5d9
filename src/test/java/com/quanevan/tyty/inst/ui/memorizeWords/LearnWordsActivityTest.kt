// LearnWordsActivity and LearnWordsPresenter on the seed: page ranges (probe, widened single positions, next group),
// book groups, marking and collecting, and the empty book cache.
package com.quanevan.tyty.inst.ui.memorizeWords

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.service.media.model.Word
import com.quanevan.service.social.model.eWordListType
import com.quanevan.service.stub.Backend
import com.quanevan.service.user.model.DataStartAndEnd
import com.quanevan.tyty.inst.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LearnWordsActivityTest {
    @Before
    fun clearBookCache() {
        // LearnWordsActivity's book modes read this static cache; clearing it first keeps one
        // test's value out of the next.
        SpecialTrainingActivity.words = null
    }

    private fun text(a: LearnWordsActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun answerAll(a: LearnWordsActivity) {
        // peekNextStartedActivity leaves the recorded intent in place, so started() can still take
        // the screen that ended the loop; an empty progress text also stops it.
        while (a.findViewById<TextView>(R.id.tv_progress).text.isNotEmpty() && shadowOf(a).peekNextStartedActivity() == null) {
            click(a, R.id.btn_right)
        }
    }

    @Test
    fun aCategoryOfTwelveLearnsInTwoGroupsThroughTheReview() {
        // Adds 9 words w0 to w8 to reviewing, which with the seed's entries makes the twelve in
        // the test's name.
        for (i in 0 until 9) {
            Backend.store().words.add(Word().apply { word = "w$i"; chinese = "m$i" })
            list(eWordListType.reviewing).add("w$i")
        }
        val training = openTraining().get()
        click(training, R.id.tab_SpecialTraining_fuxizhong)
        click(training, R.id.af_specialTraining_xcpx)
        val learn = started(training, LearnWordsActivity::class.java).get()
        // Twelve words split into groups of 10 and 2, so the first progress reads 1/10.
        assertEquals("1/10", text(learn, R.id.tv_progress))
        assertEquals("dog", text(learn, R.id.tv_word))
        // Three spelling items, one for each letter of dog.
        assertEquals(3, learn.findViewById<RecyclerView>(R.id.rv_spelling).adapter!!.itemCount)
        answerAll(learn)
        val review = started(learn, WordsReviewActivity::class.java).get()
        assertEquals(learn.getString(R.string.description_word_xyz), review.findViewById<TextView>(R.id.btn_next).text.toString())
        assertEquals("1/2", text(learn, R.id.tv_progress))
        // The second group holds positions 11 and 12, which are w7 and w8, the last two added.
        assertEquals("w7", text(learn, R.id.tv_word))
        click(learn, R.id.btn_right)
        assertEquals("w8", text(learn, R.id.tv_word))
    }

    @Test
    fun theProbeGivesTheFirstWordAndSinglePositionsAreWidened() {
        val range = DataStartAndEnd()
        range.pageList.add(arrayListOf(DataStartAndEnd.DataRange(0, 0), DataStartAndEnd.DataRange(2, 2)))
        val host = host()
        // Two one-position ranges, 0 and 2, give two words in the given order, dog and then fish.
        LearnWordsActivity.startTjxy(host, "p1", 3, range, 0)
        val learn = started(host, LearnWordsActivity::class.java).get()
        assertEquals("1/2", text(learn, R.id.tv_progress))
        assertEquals("dog", text(learn, R.id.tv_word))
        click(learn, R.id.btn_right)
        assertEquals("fish", text(learn, R.id.tv_word))

        // A separate presenter attached to the running activity; its answers arrive through the
        // callback only after idle.
        val probe = LearnWordsPresenter().apply { attachView(learn) }
        var got: List<Word>? = null
        probe.loadWords(1, 0, 0) { got = it }
        idle()
        assertEquals(listOf("apple"), got!!.map { it.word })
        list(eWordListType.lexiconGrasp).clear()
        probe.loadWords(4, 0, 0) { got = it }
        idle()
        // Once lexiconGrasp is emptied, mode 4 delivers an empty list rather than null.
        assertEquals(emptyList<Word>(), got)
    }

    @Test
    fun understoodAndCollectedGoToTheBackend() {
        val host = host()
        LearnWordsActivity.startBookLearning(host, "p1", 4, 0, 0)
        // The cache is set after start but before the activity is built, so creation reads the
        // first three seed words, with apple first.
        SpecialTrainingActivity.words = Backend.store().words.take(3)
        val learn = started(host, LearnWordsActivity::class.java).get()
        assertEquals("apple", text(learn, R.id.tv_word))
        click(learn, R.id.btn_understood)
        assertTrue(list(eWordListType.lexiconGrasp).contains("apple"))
        // A first press adds apple to lexiconGrasp and turns the label into words_not_understood;
        // the second press below takes it out again.
        assertEquals(learn.getString(R.string.words_not_understood), text(learn, R.id.btn_understood))
        // Layout creates the spelling list's view holders; item 0, a letter, turns to the passed
        // color once the word is understood.
        val letter = learn.findViewById<RecyclerView>(R.id.rv_spelling).also { it.measure(0, 0); it.layout(0, 0, 800, 100) }
            .findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals(learn.getColor(R.color.ls_color_passed_txt), letter.currentTextColor)
        click(learn, R.id.btn_understood)
        assertFalse(list(eWordListType.lexiconGrasp).contains("apple"))
        click(learn, R.id.btn_right)
        click(learn, R.id.btn_collect)
        assertTrue(list(eWordListType.lexiconCollect).contains("banana"))
        click(learn, R.id.btn_collect)
        assertFalse(list(eWordListType.lexiconCollect).contains("banana"))
    }

    @Test
    fun anEmptyOrMissingBookCacheShowsAnEmptyPageWithoutLoading() {
        for (cache in listOf(emptyList<Word>(), null)) {
            SpecialTrainingActivity.words = cache
            val host = host()
            LearnWordsActivity.startBookDcqh(host, "p1", 0, 0)
            val learn = started(host, LearnWordsActivity::class.java).get()
            assertEquals(learn.getString(R.string.words_empty), text(learn, R.id.tv_word))
            // Neither an empty nor a null cache leaves a dialog showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }
}
