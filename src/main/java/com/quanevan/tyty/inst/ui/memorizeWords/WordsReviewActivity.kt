/*
 * Shows the result of one word-study group. It reads the group's words from the launching Intent,
 * lists the wrong answers first with an accuracy percentage, and sets the next button's label and
 * action. Which Launcher function starts the screen decides its mode. onCreate reads every extra,
 * binds the views, builds the adapter, parses the lists and then calls initData, which needs the
 * adapter to exist already. In the new-word and review modes initData also submits the study
 * result, and the callbacks that follow may overwrite nextGroup, learnableNext and the button
 * label after the screen is already showing. Every way of leaving posts a WordNextGroup under code
 * 178 to the app event bus.
 */
package com.quanevan.tyty.inst.ui.memorizeWords

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.downloader.eDownloadQuene
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceCallback
import com.quanevan.service.common.ServiceResponse
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.media.model.Word
import com.quanevan.service.social.model.ReciteWordStudyResultArguBean
import com.quanevan.service.social.model.eStatTimeType
import com.quanevan.service.social.model.eWordListType
import com.quanevan.service.user.model.DataStartAndEnd
import com.quanevan.service.user.model.StudyWordAchieveResponse
import com.quanevan.service.user.model.WordListWordsCountResultResponse
import com.quanevan.service.user.model.WordNextGroup
import com.quanevan.service.user.model.eReciteWordStudyType
import com.quanevan.tyty.common.app.AppGlobals
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.common.ui.base.CustomItemDecoration
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayListener
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayer
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType

import callback.ResultCallback

import loader.LoadCallback

import download.DownloadResult


import resources.ResUtil

class WordsReviewActivity : BaseActivity() {

    private var ivBack: ColorFiltImageView? = null
    private var tvAccuracy: TextView? = null
    private var recycleView: RecyclerView? = null
    private var adapter: WordsReviewAdapter? = null
    private var btnNext: ColorFiltButton? = null

    /**
     * Holds the words of the finished group, parsed from the wordList JSON extra. It stays null
     * when that extra is missing or empty, and initData then skips sorting and scoring.
     */
    private var words: List<Word>? = null
    private var graspWords: List<String>? = null

    /**
     * Grows by one for each word with answerError in initData and is never reset, so the accuracy
     * is right only because initData runs once, from onCreate.
     */
    private var wrongCount = 0 // 错误个数
    private var isShare = false // 分享任务
    private var startStudyTime: Long = 0 // 学习开始时间

    private var audioPlayer: AudioPlayer? = null // 音频播放

    private var studyPlanId: String? = null // 学习任务ID
    // 闯关或者专项训练
    private var sept = 1 // 当前关卡
    private var specialTraining = false // 是否特训

    private var reinforcement = false // 是否巩固
    private var dataStartAndEnd: DataStartAndEnd? = null // 下一关单词段落

    private var studyResultArgu: ReciteWordStudyResultArguBean? = null// 学习结果上传参数
    /**
     * Starts at -1, but onCreate always overwrites it with the studyStatus extra, or with 0 when
     * that extra is absent.
     */
    private var studyStatus = -1 // 学习完成状态
    private var studyWordNum = 0 // 每日学习单词数

    private var studyType: String = "" // 学习类型
    /**
     * Says whether another group follows. initData sets it from counts or from the launch data,
     * and WordCountCallback may replace it when the server replies. btnNext uses it to choose
     * between a plain finish and the last-group handling.
     */
    private var nextGroup = false // 是否有下一组
    private var exerciseGame = false // 是否是填空游戏
    private var replyCount: Int = 0// 回顾次数，默认0
    private var studyNum = 0 // 每组学习数量（新学）
    private var reviewAndStudyNum = 0 // 每组学习数量（复习+新学）
    /**
     * Set only in the review branch of initData or in updateNextButton. When it is true, btnNext
     * starts LearnWordsActivity for new words and skips every finish path.
     */
    private var learnableNext: Boolean = false // 是否可以继续学习

    private var bookWordStudy = false // 是否单词本学习
    private var bookWordStudyIndex = 0 // 单词本学习当前关卡下标
    private var continueStudyBookWords = false // 是否单词本学习继续学习（这次学完是否还有下一组）
    private var learnableWord = false // 是否可以继续学习（新学单词用完）

    companion object Launcher {
        /**
         * Launches the stage or special-training mode. The lists travel as Gson JSON strings, and
         * the DataStartAndEnd is attached through IntentUtils so that initData can check its
         * pageList. No studyType is set, so initData posts its WordNextGroup directly and submits
         * nothing.
         */
        fun startWithData(
                context: Context,
                wordArr: List<Word>,
                graspWordArr: List<String>,
                studyPlanId: String,
                sept: Int,
                studyStatus: Int,
                data: DataStartAndEnd,
                reinforcement: Boolean,
                isSpecialTraining: Boolean,
                replyCount: Int
        ) {
            val intent = Intent(context, WordsReviewActivity::class.java)
            intent.putExtra("wordList", Gson().toJson(wordArr))
            intent.putExtra("graspWordList", Gson().toJson(graspWordArr))
            intent.putExtra("SpecialTraining", isSpecialTraining)
            intent.putExtra("sept", sept)
            intent.putExtra("studyStatus", studyStatus)
            intent.putExtra("studyPlanId", studyPlanId)
            intent.putExtra("reinforcement", reinforcement)
            intent.putExtra("replyCount", replyCount)
            IntentUtils.putModel(intent, data)
            context.startActivity(intent)
        }

        /**
         * Launches the word-book mode. BookWordStudy is always true here, and in initData
         * continueStudyBookWords alone decides nextGroup. No DataStartAndEnd is attached.
         */
        fun startSpecialTraining(context: Context, wordArr: List<Word>, graspWordArr: List<String>,
                                 studyPlanId: String, sept: Int, studyStatus: Int, reinforcement: Boolean,
                                 isSpecialTraining: Boolean, replyCount: Int, bookWordStudyIndex: Int, continueStudyBookWords: Boolean) {
            val intent = Intent(context, WordsReviewActivity::class.java)
            intent.putExtra("wordList", Gson().toJson(wordArr))
            intent.putExtra("graspWordList", Gson().toJson(graspWordArr))
            intent.putExtra("SpecialTraining", isSpecialTraining)
            intent.putExtra("sept", sept)
            intent.putExtra("studyStatus", studyStatus)
            intent.putExtra("studyPlanId", studyPlanId)
            intent.putExtra("reinforcement", reinforcement)
            intent.putExtra("replyCount", replyCount)

            // 单词本
            intent.putExtra("BookWordStudy", true)
            intent.putExtra("BookWordStudyIndex", bookWordStudyIndex)
            intent.putExtra("ContinueStudyBookWords", continueStudyBookWords)
            context.startActivity(intent)
        }

        // 分享任务
        fun startReview(context: Context, studyPlanId: String, exerciseGame: Boolean, words: List<Word>,
                        graspWords: List<String>, startStudyTime: Long?,
                        studyType: String, studyWordNum: Int, replyCount: Int, studyNum: Int, reviewAndStudyNum: Int,
                        learnableWord: Boolean, studyResultArgu: ReciteWordStudyResultArguBean) {
            // Launches the shared-task mode. It is the only launcher that sets isShare, studyType
            // and the study result argument, and initData dereferences that argument with !! when
            // studyType is notLearned or notReviewed. sept is not passed, so onCreate falls back
            // to 1.
            val intent = Intent(context, WordsReviewActivity::class.java)
            intent.putExtra("wordList", Gson().toJson(words))
            intent.putExtra("graspWordList", Gson().toJson(graspWords))
            intent.putExtra("isShare", true)
            intent.putExtra("studyType", studyType)
            intent.putExtra("exerciseGame", exerciseGame)
            intent.putExtra("studyWordNum", studyWordNum)
            intent.putExtra("studyNum", studyNum)
            intent.putExtra("reviewAndStudyNum", reviewAndStudyNum)
            intent.putExtra("studyPlanId", studyPlanId)
            // startStudyTime is added only when it is non-null; otherwise onCreate reads the
            // default 0.
            startStudyTime?.let { intent.putExtra("startStudyTime", startStudyTime) }
            intent.putExtra("LearnableWord", learnableWord)
            intent.putExtra("replyCount", replyCount)
            IntentUtils.putModel(intent, studyResultArgu)
            context.startActivity(intent)
        }
    }

    /**
     * The system back key posts the same nextGroup=false WordNextGroup as the on-screen back
     * button, so receivers see no further group either way.
     */
    override fun onBackPressed() {
        val wordNextGroup = WordNextGroup()
        wordNextGroup.nextGroup = false
        AppGlobals.shared.eventBus.post(178, wordNextGroup)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_review)
        exerciseGame = intent.getBooleanExtra("exerciseGame", false)
        // An absent studyType and an empty one both become the empty string, so later comparisons
        // never meet a null.
        if (getIntent().getStringExtra("studyType").isNullOrEmpty()) {
            studyType = ""
        } else {
            studyType = getIntent().getStringExtra("studyType")!!
        }
        replyCount = getIntent().getIntExtra("replyCount", 0)
        studyWordNum = getIntent().getIntExtra("studyWordNum", 0)
        studyNum = getIntent().getIntExtra("studyNum", 0)
        reviewAndStudyNum = getIntent().getIntExtra("reviewAndStudyNum", 0)
        isShare = getIntent().getBooleanExtra("isShare", false)
        startStudyTime = getIntent().getLongExtra("startStudyTime", 0)
        val wordsJson = getIntent().getStringExtra("wordList")
        val graspWordsJson = getIntent().getStringExtra("graspWordList")
        sept = getIntent().getIntExtra("sept", 1)
        // Only startWithData attaches a DataStartAndEnd and only startReview attaches a
        // ReciteWordStudyResultArguBean, so each of these reads belongs to one launcher.
        dataStartAndEnd = IntentUtils.getModel<DataStartAndEnd>(
            getIntent(),
            (DataStartAndEnd::class.java)
        )
        studyResultArgu = IntentUtils.getModel<ReciteWordStudyResultArguBean>(
            getIntent(),
            (ReciteWordStudyResultArguBean::class.java)
        )
        specialTraining = getIntent().getBooleanExtra("SpecialTraining", false)
        studyPlanId = getIntent().getStringExtra("studyPlanId")
        studyStatus = getIntent().getIntExtra("studyStatus", 0)
        reinforcement = getIntent().getBooleanExtra("reinforcement", false)
        bookWordStudy = getIntent().getBooleanExtra("BookWordStudy", false)
        // -1 marks a launch that did not come from startSpecialTraining. The index is only
        // forwarded in the posted WordNextGroup.
        bookWordStudyIndex = getIntent().getIntExtra("BookWordStudyIndex", -1)
        continueStudyBookWords = getIntent().getBooleanExtra("ContinueStudyBookWords", false)
        learnableWord = getIntent().getBooleanExtra("LearnableWord", false)
        // Must run before the listeners below are attached, because it assigns ivBack, btnNext and
        // recycleView.
        initViews()

        ivBack?.setOnClickListener {
            val wordNextGroup = WordNextGroup()
            wordNextGroup.nextGroup = false
            AppGlobals.shared.eventBus.post(178, wordNextGroup)
            finish()
        }
        // The adapter is built before the word JSON is parsed and before initData, which calls
        // adapter!! and reads its itemCount.
        adapter = WordsReviewAdapter(object : WordsReviewAdapter.OnPlayListener {
            override fun onPlay(word: Word, ivPlay: ImageView) {
                val audioSrc = word.audio
                // Playback starts only when the download reports success. The callback receives
                // the downloaded file's path.
                downloadAudio(
                    audioSrc
                ) { success, path ->
                    if (success) {
                        // 播放音频
                        ResUtil.setImageResource(ivPlay, R.drawable.ls_word_paly_speaker_3)
                        // One player is created on the first tap and then reused. Later taps move
                        // it to the tapped row's image view and swap in the new path before
                        // play().
                        if (audioPlayer == null) {
                            audioPlayer = AudioPlayer(
                                ivPlay,
                                null,
                                path,
                                R.drawable.ls_word_paly_speaker_1,
                                R.drawable.animate_audio_playing_word3
                            )
                            audioPlayer!!.setListener(object : AudioPlayListener() {
                                override fun onPlayComplete() {
                                    ResUtil.setImageResource(ivPlay, R.drawable.ls_word_paly_speaker_3)
                                }

                                override fun onAction(eAction: ePlayAudioActionType?) {

                                }

                                override fun onPlayStart(path: String?) {
                                }
                            })
                        } else {
                            audioPlayer!!.setPlayImage(
                                ivPlay,
                                R.drawable.ls_word_paly_speaker_3,
                                R.drawable.animate_audio_playing_word3
                            )
                            audioPlayer!!.setUrl(path)
                        }
                        audioPlayer!!.play()
                    }
                }
            }
        })

        recycleView?.adapter = adapter
        // btnNext has three outcomes. When learnableNext is true it starts new-word learning.
        // Otherwise the screen finishes, but on the last group it first posts nextGroup=false, and
        // in shared mode it opens the settlement page instead of finishing directly.
        btnNext?.setOnClickListener {
            if (learnableNext) {
                // studyNum takes the combined review-plus-new count, so LearnWordsActivity
                // receives the same value for both counts.
                studyNum = reviewAndStudyNum
                LearnWordsActivity.start(
                    baseActivity, studyPlanId!!, eReciteWordStudyType.notLearned,
                    exerciseGame, studyWordNum, studyNum, reviewAndStudyNum, true
                )
                finish()
            } else {
                if (isShare) {
                    // 分享任务
                    if (nextGroup) {
                        finish()
                    } else {
                        // Last group of a shared task. showSettlement finishes the screen itself,
                        // but only after the achievement data arrives.
                        val wordNextGroup = WordNextGroup()
                        wordNextGroup.nextGroup = false
                        AppGlobals.shared.eventBus.post(178, wordNextGroup)
                        // 分享任务，显示结算页面
                        showSettlement()
                    }
                } else {
                    if (nextGroup) {
                        finish()
                    } else {
                        // Non-shared tasks finish either way; only the last group posts
                        // nextGroup=false before closing.
                        val wordNextGroup = WordNextGroup()
                        wordNextGroup.nextGroup = false
                        AppGlobals.shared.eventBus.post(178, wordNextGroup)
                        finish()
                    }
                }
            }
        }

        if (!wordsJson.isNullOrEmpty()) {
            // The token supplies the parameterised List<Word> type, so Gson builds Word elements.
            val listType = WordListTypeToken().type
            words = Gson().fromJson(wordsJson, listType)
        }

        if (!graspWordsJson.isNullOrEmpty()) {
            val listType = StringListTypeToken().type
            graspWords = Gson().fromJson(graspWordsJson, listType)
        }

        initData()

    }

    // Releases the word player, so a clip does not play on after the screen is gone.
    override fun onDestroy() {
        audioPlayer?.reset()
        super.onDestroy()
    }


    /**
     * Looks up the four views and gives the list a vertical LinearLayoutManager. It also adds a
     * divider decoration whose sizes are converted from dp to px by the screen size adapter.
     */
    private fun initViews() {
        ivBack = findView(R.id.iv_back) as ColorFiltImageView
        tvAccuracy = findView(R.id.tv_accuracy) as TextView
        recycleView = findView(R.id.recycle_view) as RecyclerView
        btnNext = findView(R.id.btn_next) as ColorFiltButton
        recycleView?.layoutManager = LinearLayoutManager(this)
        recycleView?.addItemDecoration(
            CustomItemDecoration(
                AppGlobals.shared.screenAdapter.get().scale(1),
                AppGlobals.shared.screenAdapter.get().scale(24),
                AppGlobals.shared.screenAdapter.get().scale(24),
                false,
                false,
                ResUtil.getColor(R.color.ls_color_grayish)
            )
        )
    }

    /**
     * Sorts and scores the words, then picks the button label by mode. The new-word and review
     * modes also submit the result, which later refines the label asynchronously; every other mode
     * posts a WordNextGroup at once.
     */
    private fun initData() {
        words?.let {
            // 排序
            val newWords = ArrayList<Word>()
            // Two passes keep the original order inside each part: all wrong words first, then all
            // right ones. For example, a right, b wrong, c right, d wrong becomes b, d, a, c.
            it.forEach { w ->
                if (w.answerError) {
                    wrongCount++
                    newWords.add(w)
                }
            }
            it.forEach { w ->
                if (!w.answerError) {
                    newWords.add(w)
                }
            }

            val count = it.size
            val right = count - wrongCount
            // Gives an integer percentage, truncated toward zero. With 10 words and 3 wrong, right
            // is 7 and 7 / 10.0 * 100 = 70; with 3 words and 1 wrong, 66.66 gives 66. An empty
            // list gives 0 / 0.0, which is NaN, and Kotlin converts NaN to 0.
            val percent = (right / count.toDouble() * 100).toInt()
            tvAccuracy?.text = percent.toString()

            adapter!!.setNewData(newWords)
        }

        // 更新学习结果数据
        if (studyType == eReciteWordStudyType.notLearned.toString()) {
            // This first guess uses only this screen. With studyNum 20 and 8 listed words, 20 - 8
            // = 12 > 0, so another group follows. WordCountCallback may overwrite the value once
            // the server counts arrive.
            nextGroup = studyNum - adapter!!.itemCount > 0
            if (nextGroup) {
                btnNext?.text = ResUtil.getString(R.string.description_word_xyz)
            } else {
                btnNext?.text = ResUtil.getString(R.string.button_w_cheng)
            }
            // Needs the study result argument, which only startReview supplies.
            submitStudyResult(eWordListType.newlyLearned, studyResultArgu!!)
        } else {
            if (studyType == eReciteWordStudyType.notReviewed.toString()) {
                nextGroup = studyNum - adapter!!.itemCount > 0
                if (nextGroup) {
                    btnNext?.text = ResUtil.getString(R.string.description_word_xyz)
                } else {
                    // With no review group left, new-word learning is offered only when a daily
                    // target is set and the launcher allowed it. updateNextButton may later
                    // re-check this against the server's new-word count.
                    if (studyWordNum > 0 && learnableWord) {
                        learnableNext = true
                        btnNext?.text = ResUtil.getString(R.string.description_word_xxxdc)
                    } else {
                        learnableNext = false
                        btnNext?.text = ResUtil.getString(R.string.button_w_cheng)
                    }
                }
                submitStudyResult(eWordListType.notReviewed, studyResultArgu!!)
            } else {
                if(bookWordStudy) {
                    nextGroup = continueStudyBookWords
                    if (nextGroup) {
                        btnNext?.text = ResUtil.getString(R.string.description_word_xyz)
                    } else {
                        btnNext?.text = ResUtil.getString(R.string.button_w_cheng)
                    }
                } else {
                    // Outside the word book, another group exists only when the DataStartAndEnd
                    // has at least one page. A missing object or an empty pageList leaves
                    // nextGroup false.
                    if (dataStartAndEnd != null) {
                        if (dataStartAndEnd!!.pageList.size > 0) {
                            nextGroup = true
                            btnNext?.text = ResUtil.getString(R.string.description_word_xyz)
                        } else {
                            btnNext?.text = ResUtil.getString(R.string.button_w_cheng)
                        }
                    } else {
                        btnNext?.text = ResUtil.getString(R.string.button_w_cheng)
                    }
                }

                // Modes that skip the server submission post their WordNextGroup here straight
                // away. It carries the launch data back unchanged, with the nextGroup decided
                // above.
                val wordNextGroup = WordNextGroup()
                wordNextGroup.studyPlanId = studyPlanId
                wordNextGroup.specialTrainingSept = sept
                wordNextGroup.studyStatus = studyStatus
                wordNextGroup.dataStartAndEnd = dataStartAndEnd
                wordNextGroup.replyCount = replyCount
                wordNextGroup.nextGroup = nextGroup
                wordNextGroup.isBookWordStudy = bookWordStudy
                wordNextGroup.bookWordIndex = bookWordStudyIndex
                AppGlobals.shared.eventBus.post(178, wordNextGroup)
            }
        }
    }

    /**
     * Second step of the submit chain. A failed submit is toasted, so the user knows the result was
     * not saved; either way it asks for the word count of the same list type and hands the reply
     * to WordCountCallback.
     */
    class ReciteStudyCallback(private val type: eWordListType, private val activity: WordsReviewActivity) : ServiceCallback<ServiceResponse?> {
        override fun onResult(result: ServiceResponse?, ex: Exception?) {
            ResponseChecker.check(activity.baseActivity, result, ex, ResUtil.getString(R.string.tst_q_qiu))
            ServiceHub.wordService.getWordListWordsCount(type, activity.studyPlanId, WordCountCallback(activity, type))
        }

        // 获取任务学习完成度
        class WordCountCallback(private val activity: WordsReviewActivity, private val type: eWordListType) :
                ServiceCallback<WordListWordsCountResultResponse?> {
            /**
             * Only a response that passes ResponseChecker changes state. For new words, a count
             * below studyWordNum means more can be learned; for example, 15 of a daily 20 sets
             * nextGroup true. For reviews, any count above 0 does the same.
             */
            override fun onResult(result: WordListWordsCountResultResponse?, ex: Exception?) {
                if (ResponseChecker.check(activity.baseActivity, result, ex, "", false, true)) {
                    val count = result!!.counts.toInt()
                    if (eWordListType.newlyLearned == type) {
                        activity.nextGroup = count < activity.studyWordNum
                    }
                    if (eWordListType.notReviewed == type) {
                        activity.nextGroup = count > 0
                    }
                    if (activity.nextGroup) {
                        // Another group comes first, so the button no longer starts new words.
                        activity.learnableNext = false
                        activity.btnNext?.text = ResUtil.getString(R.string.description_word_xyz)
                    } else {
                        // When review is finished, the new-word count decides whether btnNext
                        // switches to continue learning, and updateNextButton makes that second
                        // request.
                        if (eWordListType.notReviewed == type) {
                            activity.updateNextButton()
                        } else {
                            activity.btnNext?.text = ResUtil.getString(R.string.button_w_cheng)
                        }
                    }
                    // activity.words must be non-null here. The posted studyNum is how many words
                    // of the group remain after this screen: studyNum 20 minus 8 shown words gives
                    // 12.
                    val number = activity.words!!.size
                    val wordNextGroup = WordNextGroup()
                    wordNextGroup.studyPlanId = activity.studyPlanId
                    wordNextGroup.specialTrainingSept = activity.sept
                    wordNextGroup.studyStatus = activity.studyStatus
                    wordNextGroup.dataStartAndEnd = activity.dataStartAndEnd
                    wordNextGroup.replyCount = activity.replyCount
                    wordNextGroup.nextGroup = activity.nextGroup
                    wordNextGroup.studyWordNum = activity.studyWordNum
                    wordNextGroup.studyNum = activity.studyNum - number
                    wordNextGroup.studyType = activity.studyType
                    wordNextGroup.exerciseGame = activity.exerciseGame
                    AppGlobals.shared.eventBus.post(178, wordNextGroup)
                }
            }
        }
    }

    // 归类学习结果上传
    fun submitStudyResult(type: eWordListType, studyResultArgu: ReciteWordStudyResultArguBean) {
        // Starts the chain: submit, then ReciteStudyCallback, then WordCountCallback, and for
        // reviews possibly updateNextButton. Each step updates fields and btnNext after this
        // screen is already visible.
        ServiceHub.wordService.submitReciteWordStudyResult(studyResultArgu, ReciteStudyCallback(type, this))
    }

    // 按新学单词数量判断是否可以继续学习
    fun updateNextButton() {
        // Learning can continue only while the server's new-word count is below studyWordNum and
        // the launcher set learnableWord. For example, 12 learned of a daily 20 sets learnableNext
        // true.
        ServiceHub.wordService.getWordListWordsCount(
            eWordListType.newlyLearned,
            studyPlanId,
            object : ServiceCallback<WordListWordsCountResultResponse?> {
                override fun onResult(result: WordListWordsCountResultResponse?, ex: Exception?) {
                    if (ResponseChecker.check(baseActivity, result, ex, "", false, true)) {
                        val count = result!!.counts.toInt()
                        if (studyWordNum > count && learnableWord) {
                            learnableNext = true
                            btnNext?.text = ResUtil.getString(R.string.description_word_xxxdc)
                        } else {
                            learnableNext = false
                            btnNext?.text = ResUtil.getString(R.string.button_w_cheng)
                        }
                    }
                }
            }
        )
    }

    // 分享任务，显示结算页面
    fun showSettlement() {
        // The progress dialog is hidden whatever the reply. The screen finishes only when achieve
        // is present; otherwise it stays open and btnNext is still active.
        showLoading()
        ServiceHub.wordService.getStudyWordAchieve(null, eStatTimeType.all, object : ServiceCallback<StudyWordAchieveResponse?> {
            override fun onResult(result: StudyWordAchieveResponse?, ex: Exception?) {
                hideLoading()
                if (ResponseChecker.check(baseActivity, result, ex, "", false, true)) {
                    if (result!!.achieve != null) {
                        val days = result.achieve.reciteWordDays
                        WordsSettlementActivity.start(baseActivity, days)
                        finish()
                    }
                }
            }
        })
    }

    fun downloadAudio(
            url: String,
            listener: ResultCallback<Boolean, String>
    ) {
        showLoading()
        // Downloads on the priority queue, with the progress dialog covering the screen until the
        // download completes.
        AppGlobals.downloader.download(url, eDownloadQuene.priority, null, null, object : LoadCallback<DownloadResult?> {
            override fun onLoaded(success: Boolean, fileInfo: DownloadResult?) {
                hideLoading()
                // The listener is called only when a DownloadResult exists, so a completion with a
                // null result gives the caller no callback.
                fileInfo?.let { listener.onResult(success, it.path) }
            }
        })
    }

    /**
     * Subclassing fixes the list's generic argument in the supertype, so the token's type can tell
     * Gson the element type, Word here and String below.
     */
    private class WordListTypeToken : TypeToken<List<Word>>()
    private class StringListTypeToken : TypeToken<List<String>>()
}
