/*
 * Shows a study plan's word categories (collected, wrong, learned, reviewing, mastered, and the
 * whole book) as selectable tabs, and launches practice modes for the selected tab. onCreate reads
 * the plan from the intent and wires the views. onResume fetches five counts in parallel through a
 * WaitingGroup; once all have reported, refreshTabs writes the numbers, hides empty
 * categories and picks a selection. Each practice button reads the selected tab's index and a
 * range built from its number. Category tabs go straight to LearnWordsActivity, while the book tab
 * goes through startLearning, which may first fetch the book's words through LoadWordsCallback
 * into the shared words cache.
 */
package com.quanevan.tyty.inst.ui.memorizeWords

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import callback.FinishListener
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.media.model.Word
import com.quanevan.service.social.model.eWordListType
import com.quanevan.service.user.model.DataStartAndEnd
import com.quanevan.service.user.model.ReciteWordStudyPlan
import com.quanevan.service.user.model.WordListWordsCountResultResponse
import com.quanevan.tyty.common.app.AppGlobals
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.UserWordsListActivity
import com.quanevan.tyty.inst.ui.memorizeWords.views.SpecialTrainingTabLayout
import com.zhy.autolayout.AutoFrameLayout
import com.zhy.autolayout.AutoHorizontalScrollView
import com.zhy.autolayout.AutoLinearLayout
import helper.WaitingGroup
import resources.ResUtil

class SpecialTrainingActivity : BaseActivity() {
    /**
     * Null only until onCreate reads it. onCreate finishes the page when the intent carries no
     * plan, so later handlers dereference it with !!.
     */
    private var studyPlan: ReciteWordStudyPlan? = null
    /**
     * The order of tabs here matters: a tab's position becomes the studyIndex passed to
     * LearnWordsActivity, and the last position is treated as the whole-book tab.
     */
    private val tabLayouts = arrayListOf<SpecialTrainingTabLayout>()
    /**
     * The five counts keep their last successful values, since a failed request leaves the
     * previous number in place. refreshTabs reads them all once every request has reported.
     */
    private var collectCount = 0
    private var wrongCount = 0
    private var learnedCount = 0
    private var reviewingCount = 0
    private var masteredCount = 0

    companion object {
        /**
         * Book word list shared across instances. startLearning skips the fetch when it is
         * non-null, and LoadWordsCallback fills it after a successful load.
         */
        var words: List<Word>? = null
        /**
         * Passes the plan through the intent with IntentUtils.putModel; onCreate reads it back with the
         * matching getModel.
         */
        fun start(activity: BaseActivity, reciteWordStudyPlan: ReciteWordStudyPlan) {
            val intent = Intent(activity, SpecialTrainingActivity::class.java)
            IntentUtils.putModel(intent, reciteWordStudyPlan)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_special_training)

        setImmersiveStatusBar(true)

        studyPlan = IntentUtils.getModel(intent, ReciteWordStudyPlan::class.java)

        if (studyPlan == null) {
            finish()
            return
        }

        // Close this page when event 169 arrives
        registerEventListener(169) { _, _ ->
            finish()
        }

        initView()

    }

    override fun onResume() {
        super.onResume()
        // Counts reload on every resume, so numbers changed by a learning page show up on return.
        loadWordCounts()
    }

    private fun initView() {
        findViewById<ColorFiltImageView>(R.id.img_SpecialTraining_back).setOnClickListener {
            finish()
        }
        tabLayouts.add(findViewById(R.id.tab_SpecialTraining_shengci))
        tabLayouts.add(findViewById(R.id.tab_SpecialTraining_cuoci))
        tabLayouts.add(findViewById(R.id.tab_SpecialTraining_yixuexi))
        tabLayouts.add(findViewById(R.id.tab_SpecialTraining_fuxizhong))
        tabLayouts.add(findViewById(R.id.tab_SpecialTraining_yizhangwo))
        tabLayouts.add(findViewById(R.id.tab_SpecialTraining_book))

        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_shengci).setTitle(ResUtil.getString(R.string.description_word_collect))
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_cuoci).setTitle(ResUtil.getString(R.string.description_word_wrong))
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_yixuexi).setTitle(ResUtil.getString(R.string.description_word_learned))
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_fuxizhong).setTitle(ResUtil.getString(R.string.description_word_reviewing))
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_yizhangwo).setTitle(ResUtil.getString(R.string.description_word_mastered))

        // The book tab's number is the plan's total word count. It is set only here, and
        // refreshTabs never changes it.
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_book).setTitle(studyPlan?.wordBook?.title)
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_book).number =
            studyPlan?.wordBook?.wordsCount.toString()

        // Clicking a tab selects it and scrolls the strip so that the tab's right edge is visible.
        tabLayouts.forEach { tab ->
            tab.setOnClickListener {
                onTabClick(tab)
            }
        }

        findViewById<AutoLinearLayout>(R.id.ll_specialTraining_more).setOnClickListener {
            openDetail()
        }
        // The last tab is the whole word book, which is learned from the book's word list
        findViewById<AutoFrameLayout>(R.id.af_specialTraining_tjxy).setOnClickListener {
            // Every practice button handles the selected tab the same way. Only the
            // LearnWordsActivity entry and the numeric type passed to startLearning differ (1
            // through 6), and startLearning treats 6 specially.
            withSelectedTabRange { studyIndex, range ->
                if (studyIndex != tabLayouts.lastIndex) {
                    LearnWordsActivity.startTjxy(baseActivity, studyPlan!!.studyPlanId, studyIndex, range, 0)
                } else {
                    startLearning(studyPlan!!.wordBook.id.toString(), 1, studyPlan!!.studyPlanId)
                }
            }
        }

        findViewById<AutoFrameLayout>(R.id.af_specialTraining_kcxy).setOnClickListener {
            withSelectedTabRange { studyIndex, range ->
                if (studyIndex != tabLayouts.lastIndex) {
                    LearnWordsActivity.startKcxy(baseActivity, studyPlan!!.studyPlanId, studyIndex, range, 0)
                } else {
                    startLearning(studyPlan!!.wordBook.id.toString(), 2, studyPlan!!.studyPlanId)
                }
            }
        }
        findViewById<AutoFrameLayout>(R.id.af_specialTraining_tyxy).setOnClickListener {
            withSelectedTabRange { studyIndex, range ->
                if (studyIndex != tabLayouts.lastIndex) {
                    LearnWordsActivity.startTyxy(baseActivity, studyPlan!!.studyPlanId, studyIndex, range, 0)
                } else {
                    startLearning(studyPlan!!.wordBook.id.toString(), 3, studyPlan!!.studyPlanId)
                }
            }
        }
        findViewById<AutoFrameLayout>(R.id.af_specialTraining_xcpx).setOnClickListener {
            withSelectedTabRange { studyIndex, range ->
                if (studyIndex != tabLayouts.lastIndex) {
                    LearnWordsActivity.startXcpx(baseActivity, studyPlan!!.studyPlanId, studyIndex, range, 0)
                } else {
                    startLearning(studyPlan!!.wordBook.id.toString(), 4, studyPlan!!.studyPlanId)
                }
            }
        }
        findViewById<AutoFrameLayout>(R.id.af_specialTraining_tkpx).setOnClickListener {
            withSelectedTabRange { studyIndex, range ->
                if (studyIndex != tabLayouts.lastIndex) {
                    LearnWordsActivity.startTkpx(baseActivity, studyPlan!!.studyPlanId, studyIndex, range, 0)
                } else {
                    startLearning(studyPlan!!.wordBook.id.toString(), 5, studyPlan!!.studyPlanId)
                }
            }
        }
        findViewById<AutoFrameLayout>(R.id.af_specialTraining_dcqh).setOnClickListener {
            withSelectedTabRange { studyIndex, range ->
                if (studyIndex != tabLayouts.lastIndex) {
                    LearnWordsActivity.startDcqh(baseActivity, studyPlan!!.studyPlanId, studyIndex, range)
                } else {
                    startLearning(studyPlan!!.wordBook.id.toString(), 6, studyPlan!!.studyPlanId)
                }
            }
        }

        val drawable = GradientDrawable()
        drawable.setColor(Color.WHITE)
        val topRadius = AppGlobals.shared.screenAdapter.get().scale(24, 24)
        // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top two corners get the scaled radius and the bottom corners stay square.
        drawable.cornerRadii = floatArrayOf(
            topRadius, topRadius,
            topRadius, topRadius,
            0f, 0f, 0f, 0f
        )
        findViewById<AutoFrameLayout>(R.id.layout_content).background = drawable
    }

    private fun onTabClick(tab: SpecialTrainingTabLayout) {
        selectTab(tab)
        scrollTabIntoView(tab)
    }

    /**
     * At most one tab ends up selected, because every other tab is explicitly deselected.
     */
    private fun selectTab(selectedTab: SpecialTrainingTabLayout) {
        tabLayouts.forEach { tab ->
            tab.setSelect(tab == selectedTab)
        }
    }

    private fun scrollTabIntoView(tab: SpecialTrainingTabLayout) {
        // Aligns the tab's right edge with the viewport's right edge. For example, a tab at left
        // 600 with width 200 in a 720-wide scroll view gives scrollX 80; tabs near the start give
        // a negative value.
        val scrollX = tab.left + tab.width - findViewById<AutoHorizontalScrollView>(R.id.tab_horizontalScrollView).width
        findViewById<AutoHorizontalScrollView>(R.id.tab_horizontalScrollView).smoothScrollTo(scrollX, 0)
    }

    private fun withSelectedTabRange(block: (Int, DataStartAndEnd) -> Unit) {
        // Playback stops before any practice starts, even when no tab is selected and nothing is
        // launched.
        AppGlobals.player.stop()
        // With no selected tab the block is never called, so the button does nothing.
        val selectedTab = tabLayouts.firstOrNull { it.isSelect() } ?: return
        val index = tabLayouts.indexOf(selectedTab)
        // The range is built from the tab's displayed number text. That text is the count last
        // written by refreshTabs, or the book's word count for the book tab.
        val range = DataStartAndEndUtils(selectedTab.number)
        block(index, range.dataStartAndEnd)
    }

    private fun loadWordCounts() {
        // The five requests share one helper. Each request registers a waiting object before it
        // starts, and the all-finish listener runs refreshTabs once every one has called onFinish.
        val countHelper = WaitingGroup("checkWordListCount")
        showLoading()
        requestCollectCounts(eWordListType.lexiconCollect, countHelper.newWaitingObj("lexiconCollect"))
        requestCollectCounts(eWordListType.lexiconWrong, countHelper.newWaitingObj("lexiconWrong"))

        requestLearningCounts(
            eWordListType.newlyLearned,
            countHelper.newWaitingObj("newlyLearned")
        )
        requestLearningCounts(
            eWordListType.reviewing,
            countHelper.newWaitingObj("reviewing")
        )
        requestLearningCounts(
            eWordListType.lexiconGrasp,
            countHelper.newWaitingObj("lexiconGrasp")
        )
        countHelper.whenAllDone { isSucceed ->
            refreshTabs(isSucceed)
        }
    }

    private fun requestCollectCounts(type: eWordListType, callback: FinishListener) {
        // Collected and wrong counts are requested without a plan id, unlike the three learning
        // counts.
        ServiceHub.wordService.getWordListWordsCount(type) { data, e ->
            onCollectCountsLoaded(type, callback, data, e)
        }
    }

    private fun onCollectCountsLoaded(type: eWordListType, callback: FinishListener, data: WordListWordsCountResultResponse?, e: Exception?) {
        if (ResponseChecker.check(data, e, "", false, false)) {
            when (type) {
                // A missing or non-numeric counts string becomes 0, which later hides the tab.
                eWordListType.lexiconCollect -> collectCount = data?.counts?.toIntOrNull() ?: 0
                eWordListType.lexiconWrong -> wrongCount = data?.counts?.toIntOrNull() ?: 0
                else -> {}
            }
        }
        // Always reports true, even on failure, so the helper still completes and refreshTabs runs
        // with the previous count.
        callback.onFinish(true)
    }

    private fun requestLearningCounts(type: eWordListType, callback: FinishListener) {
        // Scoped to the plan's id. Results are handled like the collect counts: success updates
        // the field, and the callback reports true either way.
        ServiceHub.wordService.getWordListWordsCount(type, studyPlan!!.studyPlanId) { data, e ->
            onLearningCountsLoaded(type, callback, data, e)
        }
    }

    private fun onLearningCountsLoaded(type: eWordListType, callback: FinishListener, data: WordListWordsCountResultResponse?, e: Exception?) {
        if (ResponseChecker.check(data, e, "", false, false)) {
            when (type) {
                eWordListType.newlyLearned -> learnedCount = data?.counts?.toIntOrNull() ?: 0
                eWordListType.reviewing -> reviewingCount = data?.counts?.toIntOrNull() ?: 0
                eWordListType.lexiconGrasp -> masteredCount = data?.counts?.toIntOrNull() ?: 0
                else -> {}
            }
        }
        callback.onFinish(true)
    }

    private fun refreshTabs(isSucceed: Boolean) {
        hideLoading()
        // Each category tab shows its count and is hidden when the count is 0 or below. The book
        // tab is never hidden here.
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_shengci).number = collectCount.toString()
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_shengci).visibility =
            if (collectCount > 0) View.VISIBLE else View.GONE
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_cuoci).number = wrongCount.toString()
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_cuoci).visibility =
            if (wrongCount > 0) View.VISIBLE else View.GONE
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_yixuexi).number = learnedCount.toString()
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_yixuexi).visibility =
            if (learnedCount > 0) View.VISIBLE else View.GONE
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_fuxizhong).number = reviewingCount.toString()
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_fuxizhong).visibility =
            if (reviewingCount > 0) View.VISIBLE else View.GONE
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_yizhangwo).number = masteredCount.toString()
        findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_yizhangwo).visibility =
            if (masteredCount > 0) View.VISIBLE else View.GONE

        // A selection that is still visible is kept, so reloading counts on resume does not move
        // the user's choice.
        if (tabLayouts.find { it.isSelect() } != null && tabLayouts.find { it.isSelect() }!!.visibility == View.VISIBLE) {
            return
        }
        // Otherwise, the first non-empty category in tab order is selected, falling back to the
        // book tab. For example, collect 0 and wrong 3 hides the collect tab and selects the wrong
        // tab.
        tabLayouts.forEach { it.setSelect(false) }
        if (collectCount > 0) {
            findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_shengci).setSelect(true)
        } else if (wrongCount > 0) {
            findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_cuoci).setSelect(true)
        } else if (learnedCount > 0) {
            findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_yixuexi).setSelect(true)
        } else if (reviewingCount > 0) {
            findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_fuxizhong).setSelect(true)
        } else if (masteredCount > 0) {
            findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_yizhangwo).setSelect(true)
        } else {
            findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_book).setSelect(true)
        }
    }

    private fun openDetail() {
        val selectedTab = tabLayouts.find { it.isSelect() }
        // Category tabs map to their list type. The book tab, or no selection at all, falls
        // through to bookAllWord with otherName set to the book title.
        val type = when (selectedTab) {
            findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_shengci) -> eWordListType.lexiconCollect
            findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_cuoci) -> eWordListType.lexiconWrong
            findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_yixuexi) -> eWordListType.newlyLearned
            findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_fuxizhong) -> eWordListType.reviewing
            findViewById<SpecialTrainingTabLayout>(R.id.tab_SpecialTraining_yizhangwo) -> eWordListType.lexiconGrasp
            else -> null
        } ?: eWordListType.bookAllWord.apply {
            otherName = studyPlan?.wordBook?.title
        }

        // The book id and title are passed for every type, not only for bookAllWord.
        UserWordsListActivity.start(this, AppGlobals.account.user.userId,
            false, false, type, true, studyPlan?.wordBook?.id.toString(), studyPlan?.wordBook?.title)
    }

    // Uses the cached book words if present, otherwise loads them first
    private fun startLearning(bookId: String, type: Int, studyPlanId: String) {
        // The cache is not keyed by bookId, so once filled it is reused for any later book-tab
        // start.
        if (words != null) {
            // Type 6 comes from the dcqh button and uses the book-level dcqh entry instead of
            // startBookLearning.
            if (type == 6) {
                LearnWordsActivity.startBookDcqh(baseActivity, studyPlanId, 0, 0)
                return
            }
            LearnWordsActivity.startBookLearning(baseActivity, studyPlanId, type, 0, 0)
        } else {
            // LoadWordsCallback hides this indicator once the response arrives, whether or not the
            // request succeeded.
            showLoading()
            ServiceHub.mediaService.getBookWords(
                bookId,
                LoadWordsCallback(type, this, studyPlanId)
            )
        }
    }
}
