// SpecialTrainingActivity on the seed: category counts, the selection rules, practice and the word list it opens.
package com.quanevan.tyty.inst.ui.memorizeWords

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.service.social.model.eWordListType
import com.quanevan.service.user.model.DataStartAndEnd
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.UserWordsListActivity
import com.quanevan.tyty.inst.ui.memorizeWords.views.SpecialTrainingTabLayout
import com.quanevan.tyty.inst.ui.memorizeWords.wordDetail.WordDetailPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpecialTrainingActivityTest {
    @Before
    fun clearBookCache() {
        SpecialTrainingActivity.words = null
    }

    private fun tab(a: Activity, id: Int) = a.findViewById<SpecialTrainingTabLayout>(id)

    @Test
    fun showsTheSeedCountsAndHidesAnEmptyCategory() {
        // Emptying lexiconWrong leaves the cuoci category with no words, which hides its tab.
        list(eWordListType.lexiconWrong).clear()
        val a = openTraining().get()
        // Counts are shown as text; shengci, the first tab shown, starts selected.
        assertEquals("2", tab(a, R.id.tab_SpecialTraining_shengci).number)
        assertEquals("3", tab(a, R.id.tab_SpecialTraining_yixuexi).number)
        assertEquals("2", tab(a, R.id.tab_SpecialTraining_yizhangwo).number)
        assertEquals("8", tab(a, R.id.tab_SpecialTraining_book).number)
        assertEquals(View.GONE, tab(a, R.id.tab_SpecialTraining_cuoci).visibility)
        assertTrue(tab(a, R.id.tab_SpecialTraining_shengci).isSelect())
    }

    @Test
    fun practiceOpensLearningWithTheSelectedCategoryRange() {
        val a = openTraining().get()
        click(a, R.id.tab_SpecialTraining_fuxizhong)
        click(a, R.id.af_specialTraining_kcxy)
        val intent = shadowOf(a).peekNextStartedActivity()
        assertEquals(LearnWordsActivity::class.java.name, intent.component!!.className)
        // The learning intent carries a single page holding one range, start 0 and end 3.
        val range = IntentUtils.getModel(intent, DataStartAndEnd::class.java).pageList
        assertEquals(1, range.size)
        assertEquals(listOf(0 to 3), range[0].map { it.start to it.end })
    }

    @Test
    fun aSelectedCategoryThatEmptiesGivesWayToTheFirstShownOne() {
        val controller = openTraining()
        val a = controller.get()
        click(a, R.id.tab_SpecialTraining_fuxizhong)
        // Empties the selected category behind the screen's back; pause and resume make it reload
        // its counts, and idle delivers them.
        list(eWordListType.reviewing).clear()
        controller.pause().resume()
        idle()
        assertEquals(View.GONE, tab(a, R.id.tab_SpecialTraining_fuxizhong).visibility)
        assertFalse(tab(a, R.id.tab_SpecialTraining_fuxizhong).isSelect())
        // The hidden tab loses the selection to shengci, the first tab still shown.
        assertTrue(tab(a, R.id.tab_SpecialTraining_shengci).isSelect())
    }

    @Test
    fun theBookTabLoadsTheBookWordsOnceAndLearnsThem() {
        val a = openTraining().get()
        click(a, R.id.tab_SpecialTraining_book)
        click(a, R.id.af_specialTraining_tjxy)
        // After tjxy the static cache holds the 8 words the book tab counts.
        assertEquals(8, SpecialTrainingActivity.words!!.size)
        val learn = started(a, LearnWordsActivity::class.java).get()
        assertEquals("1/8", learn.findViewById<android.widget.TextView>(R.id.tv_progress).text.toString())
        assertEquals(learn.getString(R.string.words_uncollect), learn.findViewById<android.widget.TextView>(R.id.btn_collect).text.toString())
        click(a, R.id.af_specialTraining_dcqh)
        // started() already took the learning intent, so this reads the one dcqh sent, whose mode
        // extra is 5.
        assertEquals(5, shadowOf(a).nextStartedActivity.getIntExtra("mode", 0))
    }

    @Test
    fun moreListsTheSelectedCategoryAndOpensAWord() {
        val a = openTraining().get()
        click(a, R.id.ll_specialTraining_more)
        // more opens the list for the selected category, shengci, whose 2 rows match its count.
        val words = started(a, UserWordsListActivity::class.java).get()
        val rows = words.findViewById<RecyclerView>(R.id.recycle_view)
        // Layout creates the view holders that findViewHolderForAdapterPosition needs.
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 2000)
        assertEquals(2, rows.adapter!!.itemCount)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = shadowOf(words).nextStartedActivity
        assertEquals(WordDetailPreviewActivity::class.java.name, detail.component!!.className)
        // The tapped row's Word travels as the Serializable extra "word"; row 1 is cat.
        assertEquals("cat", (detail.getSerializableExtra("word") as com.quanevan.service.media.model.Word).word)
    }
}
