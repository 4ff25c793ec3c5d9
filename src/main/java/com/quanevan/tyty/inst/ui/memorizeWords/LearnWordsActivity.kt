// The word-learning screen. It loads one group of words through LearnWordsPresenter along the path its launcher names
// (a page range of a category, the cached book words, or today's words), shows them one by one with their spelling
// in the spelling modes, marks them understood or collected, and hands the group to WordsReviewActivity. That screen
// posts event 178: another group loads it here, the last one closes this screen.
package com.quanevan.tyty.inst.ui.memorizeWords

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.media.model.Word
import com.quanevan.service.media.model.WordSpelling
import com.quanevan.service.social.model.ReciteWordStudyResultArguBean
import com.quanevan.service.user.model.DataStartAndEnd
import com.quanevan.service.user.model.WordNextGroup
import com.quanevan.service.user.model.eReciteWordStudyType
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity

class LearnWordsActivity : ViewBaseActivity<LearnWordsView, LearnWordsPresenter>(), LearnWordsView {
    /**
     * The current group, replaced by showWords; index points at the shown word.
     */
    private var words: List<Word> = ArrayList()
    private var index = 0
    /**
     * Text of each word marked understood in this group, cleared when a new group arrives.
     */
    private val graspWords = ArrayList<String>()
    private val spellAdapter = SpellWordsAdapter(ArrayList())
    /**
     * Group counter, 1 for the first group and raised by each next group from event 178, passed on
     * to the review screen.
     */
    private var sept = 1
    /**
     * Starts from the studyNum extra and is replaced by each next group's value.
     */
    private var studyNum = 0
    /**
     * Set at each group load and passed to startReview on the today's-words path.
     */
    private var startStudyTime = 0L

    companion object {
        /** Titles of the modes tjxy, kcxy, tyxy, xcpx, tkpx, dcqh and today's words; 3 and 4 are the spelling modes. */
        private val TITLES = intArrayOf(R.string.words_mode_tjxy, R.string.words_mode_kcxy, R.string.words_mode_tyxy,
            R.string.words_mode_xcpx, R.string.words_mode_tkpx, R.string.words_mode_dcqh, R.string.words_mode_today)

        /** LearnWordsPresenter.loadWords source of each SpecialTrainingActivity tab: collected, wrong, learned, reviewing, mastered. */
        private val SOURCES = intArrayOf(0, 2, 1, 3, 4)

        fun start(activity: BaseActivity, studyPlanId: String, studyType: eReciteWordStudyType, exerciseGame: Boolean,
                  studyWordNum: Int, studyNum: Int, reviewAndStudyNum: Int, learnableWord: Boolean) {
            // Mode 6 picks the last title and, with no book flag or page range, the today's-words
            // path, which reads studyType back with !! and so needs it present.
            activity.startActivity(intent(activity, 6, studyPlanId).putExtra("studyType", studyType.toString())
                .putExtra("exerciseGame", exerciseGame).putExtra("studyWordNum", studyWordNum).putExtra("studyNum", studyNum)
                .putExtra("reviewAndStudyNum", reviewAndStudyNum).putExtra("learnableWord", learnableWord))
        }

        fun startTjxy(activity: BaseActivity, studyPlanId: String, studyIndex: Int, range: DataStartAndEnd, replyCount: Int) =
            startRange(activity, 0, studyPlanId, studyIndex, range, replyCount)

        fun startKcxy(activity: BaseActivity, studyPlanId: String, studyIndex: Int, range: DataStartAndEnd, replyCount: Int) =
            startRange(activity, 1, studyPlanId, studyIndex, range, replyCount)

        fun startTyxy(activity: BaseActivity, studyPlanId: String, studyIndex: Int, range: DataStartAndEnd, replyCount: Int) =
            startRange(activity, 2, studyPlanId, studyIndex, range, replyCount)

        fun startXcpx(activity: BaseActivity, studyPlanId: String, studyIndex: Int, range: DataStartAndEnd, replyCount: Int) =
            startRange(activity, 3, studyPlanId, studyIndex, range, replyCount)

        fun startTkpx(activity: BaseActivity, studyPlanId: String, studyIndex: Int, range: DataStartAndEnd, replyCount: Int) =
            startRange(activity, 4, studyPlanId, studyIndex, range, replyCount)

        /**
         * Dcqh always passes 0 as replyCount.
         */
        fun startDcqh(activity: BaseActivity, studyPlanId: String, studyIndex: Int, range: DataStartAndEnd) =
            startRange(activity, 5, studyPlanId, studyIndex, range, 0)

        /** type 1 to 5 is the practice button of SpecialTrainingActivity, from tjxy to tkpx. */
        fun startBookLearning(activity: BaseActivity, studyPlanId: String, type: Int, startIndex: Int, replyCount: Int) =
            startBook(activity, type - 1, studyPlanId, startIndex, replyCount)

        fun startBookDcqh(activity: BaseActivity, studyPlanId: String, startIndex: Int, replyCount: Int) =
            startBook(activity, 5, studyPlanId, startIndex, replyCount)

        private fun intent(activity: BaseActivity, mode: Int, studyPlanId: String) =
            Intent(activity, LearnWordsActivity::class.java).putExtra("mode", mode).putExtra("studyPlanId", studyPlanId)

        private fun startRange(activity: BaseActivity, mode: Int, studyPlanId: String, studyIndex: Int, range: DataStartAndEnd, replyCount: Int) {
            // studyIndex indexes SOURCES, so it must be 0 to 4; the range travels through
            // IntentUtils.putModel and comes back as presenter.pageInfo in onCreate.
            val intent = intent(activity, mode, studyPlanId).putExtra("source", SOURCES[studyIndex]).putExtra("replyCount", replyCount)
            IntentUtils.putModel(intent, range)
            activity.startActivity(intent)
        }

        /**
         * The book flag sends loadGroup to loadSpecialTraining from startIndex, ahead of any page
         * range.
         */
        private fun startBook(activity: BaseActivity, mode: Int, studyPlanId: String, startIndex: Int, replyCount: Int) {
            activity.startActivity(intent(activity, mode, studyPlanId).putExtra("book", true)
                .putExtra("startIndex", startIndex).putExtra("replyCount", replyCount))
        }
    }

    override fun getLayoutId() = R.layout.activity_learn_words

    override fun createPresenter() = LearnWordsPresenter()

    override fun getContext(): Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mode indexes TITLES, so it must be 0 to 6; a launch without it shows the first title.
        val mode = intent.getIntExtra("mode", 0)
        studyNum = intent.getIntExtra("studyNum", 0)
        findViewById<TextView>(R.id.tv_title).setText(TITLES[mode])
        val spelling = findViewById<RecyclerView>(R.id.rv_spelling)
        spelling.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        spelling.adapter = spellAdapter
        // Only modes 3 and 4, the spelling modes, show the letter row.
        spelling.visibility = if (mode == 3 || mode == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // current() reads words[index] without a check, so these buttons rely on a non-empty
        // group.
        findViewById<View>(R.id.btn_collect).setOnClickListener { presenter.setCollected(current(), !current().hasCollect) }
        findViewById<View>(R.id.btn_understood).setOnClickListener {
            // A word already understood is unmarked and any other is marked; graspWords and the
            // texts change only when updateUnderstood is called.
            if (current().hasGrasp) presenter.unmarkUnderstood(current()) else presenter.markUnderstood(current())
        }
        findViewById<View>(R.id.btn_right).setOnClickListener { next() }
        findViewById<View>(R.id.btn_wrong).setOnClickListener {
            // A wrong answer flags the word before moving on; a right one only moves on.
            current().answerError = true
            next()
        }
        // The payload is cast to WordNextGroup, so event 178 must carry one.
        registerEventListener(178) { _, payload -> onNextGroup(payload as WordNextGroup) }
        // Set before the first load, because loadGroup tests it to choose the page path.
        presenter.pageInfo = IntentUtils.getModel(intent, DataStartAndEnd::class.java)
        // Only book launches put startIndex; the others start from 0, and only the book path uses
        // the value.
        loadGroup(intent.getIntExtra("startIndex", 0))
    }

    private fun loadGroup(startIndex: Int) {
        startStudyTime = System.currentTimeMillis()
        showLoading()
        val studyPlanId = intent.getStringExtra("studyPlanId")!!
        // The book flag wins first, then a page range, else today's words, so a book launch
        // ignores any page range.
        when {
            intent.getBooleanExtra("book", false) -> presenter.loadSpecialTraining(startIndex, studyPlanId)
            presenter.pageInfo != null -> presenter.loadPages(studyPlanId, intent.getIntExtra("source", 0))
            else -> presenter.loadTodayWords(studyPlanId, intent.getStringExtra("studyType")!!)
        }
    }

    private fun onNextGroup(group: WordNextGroup) {
        // A last group closes the screen without loading anything.
        if (!group.nextGroup) {
            finish()
            return
        }
        sept++
        studyNum = group.studyNum
        // A next group with no range keeps the previous pageInfo.
        if (group.dataStartAndEnd != null) presenter.pageInfo = group.dataStartAndEnd
        // bookWordIndex reaches only the book path; the other paths ignore the start index.
        loadGroup(group.bookWordIndex)
    }

    private fun current() = words[index]

    private fun next() {
        // Pre-increment: in a group of 3, leaving the third word makes index 3, which is not below
        // 3, so the group goes to review.
        if (++index < words.size) {
            showCurrent()
            return
        }
        val studyPlanId = intent.getStringExtra("studyPlanId")!!
        val replyCount = intent.getIntExtra("replyCount", 0)
        val pageInfo = presenter.pageInfo
        if (intent.getBooleanExtra("book", false)) {
            // SpecialTrainingActivity.words must be set for book launches; the more flag is true
            // only with over 10 words and pageEnd short of the total, so 25 words with pageEnd 10
            // give true while 8 words give false.
            val all = SpecialTrainingActivity.words!!.size
            WordsReviewActivity.startSpecialTraining(this, words, graspWords, studyPlanId, sept, 0, false, true, replyCount,
                presenter.pageEnd, all > 10 && presenter.pageEnd < all)
        } else if (pageInfo != null) {
            val rest = DataStartAndEnd()
            // The review gets the pages after the first, so pages p0, p1, p2 leave p1 and p2.
            rest.pageList.addAll(pageInfo.pageList.drop(1))
            WordsReviewActivity.startWithData(this, words, graspWords, studyPlanId, sept, 0, rest, false, true, replyCount)
        } else {
            // The result bean bundles the plan id, study type and words of this group for
            // startReview.
            val result = ReciteWordStudyResultArguBean()
            result.studyPlanId = studyPlanId
            result.studyType = intent.getStringExtra("studyType")
            result.words = words
            WordsReviewActivity.startReview(this, studyPlanId, intent.getBooleanExtra("exerciseGame", false), words, graspWords,
                startStudyTime, result.studyType, intent.getIntExtra("studyWordNum", 0), replyCount, studyNum,
                intent.getIntExtra("reviewAndStudyNum", 0), intent.getBooleanExtra("learnableWord", false), result)
        }
    }

    private fun showCurrent() {
        // getOrNull lets an empty group show the words_empty text and no progress instead of
        // throwing.
        val word = words.getOrNull(index)
        // Progress is one-based: the first of 12 words reads 1/12.
        findViewById<TextView>(R.id.tv_progress).text = if (word == null) "" else "${index + 1}/${words.size}"
        findViewById<TextView>(R.id.tv_word).text = word?.word ?: getString(R.string.words_empty)
        findViewById<TextView>(R.id.tv_meaning).text = word?.chinese
        findViewById<Button>(R.id.btn_collect).setText(if (word?.hasCollect == true) R.string.words_uncollect else R.string.words_collect)
        findViewById<Button>(R.id.btn_understood).setText(if (word?.hasGrasp == true) R.string.words_not_understood else R.string.words_understood)
        // Spelling colour mode 1 marks an understood word, 0 any other.
        spellAdapter.setColorMode(if (word?.hasGrasp == true) 1 else 0)
        // Each character becomes one spelling cell, type 0 for letters and 1 for anything else, so
        // "it's" gives i, t and s as 0 and the apostrophe as 1.
        spellAdapter.setNewData(word?.word.orEmpty().mapTo(ArrayList()) { WordSpelling(it.toString(), if (it.isLetter()) 0 else 1) })
    }

    /**
     * A new group starts at its first word with graspWords empty.
     */
    override fun showWords(words: List<Word>, noiseWords: HashMap<String, List<Word>>) {
        this.words = words
        index = 0
        graspWords.clear()
        // The action row hides for an empty group.
        findViewById<View>(R.id.ll_actions).visibility = if (words.isEmpty()) View.GONE else View.VISIBLE
        showCurrent()
    }

    /**
     * A null word is ignored; remove drops one matching text, so marking, unmarking and marking
     * again leaves a single entry.
     */
    override fun updateUnderstood(word: Word?, understood: Boolean, success: Boolean) {
        if (word == null) return
        word.hasGrasp = understood
        if (understood) graspWords.add(word.word) else graspWords.remove(word.word)
        showCurrent()
    }

    /**
     * The flag is written onto the word object itself before the shown word is redrawn.
     */
    override fun updateCollected(word: Word, collected: Boolean) {
        word.hasCollect = collected
        showCurrent()
    }
}
