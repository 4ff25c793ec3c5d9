/*
 * Presenter that fetches word lists from the word and recite-word services and hands them to
 * LearnWordsView. Each list-loading path (today's words, special training, paged sources) first
 * collects the word texts. It then fires loadNoiseWords and loadLexiconDetails in parallel under a
 * WaitingGroup, and shows the words with noiseWordsMap once both have reported. Those two loaders
 * write the shared fields noiseWordsMap and words, so the finish step must run after them. The
 * mark and collect actions show a loading indicator and update the view only from the service
 * callback.
 */
package com.quanevan.tyty.inst.ui.memorizeWords

import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.service.common.ServiceResponse
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceCallback
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.media.model.Word
import com.quanevan.service.social.model.MemorizeWordsResponse
import com.quanevan.service.social.model.eQueryMyWordsSourceEnum
import com.quanevan.service.user.model.DataStartAndEnd
import com.quanevan.service.user.model.NoiseWordsResponse
import com.quanevan.service.user.model.TodayStudyWordResponse
import com.quanevan.service.user.model.gson_ReciteWordStudyProgressNoiseWordArgu
import com.quanevan.tyty.inst.R

import callback.DataListener
import callback.FinishListener

import resources.ResUtil

import toast.ToastUtil
import helper.WaitingGroup

class LearnWordsPresenter : BasePresenter<LearnWordsView>() {
    /**
     * Replaced with the lexicon details each time loadLexiconDetails succeeds.
     */
    var words: List<Word>? = null
    /**
     * Set from the today-words response when it contains words; the other paths leave it
     * unchanged.
     */
    var groupCode: String? = null
    /**
     * Must be set before loadPages, which reads pageList[0] and widens its entries in place.
     */
    var pageInfo: DataStartAndEnd? = null
    /**
     * Exclusive end index of the last page cut by loadSpecialTraining; it stays unchanged when the
     * shared list holds ten words or fewer.
     */
    var pageEnd = 0
        private set
    /**
     * Filled by loadNoiseWords and passed to showWords by the finish steps, which dereference it
     * with !! on success.
     */
    var noiseWordsMap: HashMap<String, List<Word>>? = null

    /**
     * 按来源分页加载单词
     */
    fun loadWords(source: Int, offset: Int, limit: Int, listener: DataListener<List<Word>>) {
        // Offset 0 with limit 0 is a probe: one word is requested, and the callback below keeps
        // just the first word, or none for a source without words.
        val requestLimit = if (offset == 0 && limit == 0 ) {
            1      //第一次使用 0,0 来判断此设置有没有单词数据
        } else {
            limit
        }
        val myCallback = object : ServiceCallback<MemorizeWordsResponse> {
            override fun onResult(resp: MemorizeWordsResponse?, e: Exception?) {
                // On any failure the listener is still called, with an empty list, so a caller
                // waiting on it such as WordsCallback is released either way.
                if (ResponseChecker.check(getView().context, resp, e, "", false, true)) {
                    val wordList = ArrayList<Word>()
                    if (offset == 0 && limit == 0) {
                        wordList.addAll(resp!!.words.take(1))
                    } else {
                        wordList.addAll(resp!!.words)
                    }
                    listener.onData(wordList)
                } else {
                    listener.onData(ArrayList())
                }
            }
        }
        // Sources 0 to 4 choose the query; any other value sends no request and the listener is
        // never called.
        when (source) {
            0 -> ServiceHub.wordService.queryPracticeWords(offset, requestLimit, myCallback)
            1 -> ServiceHub.wordService.queryLearnedWords(offset, requestLimit, null, null, myCallback)
            2 -> ServiceHub.wordService.queryUnlearnedWords(offset, requestLimit, myCallback)
            3 -> ServiceHub.wordService.queryLearningWords(offset, requestLimit, myCallback)
            4 -> ServiceHub.wordService.queryUsefulWords(offset, requestLimit, null, eQueryMyWordsSourceEnum.inUseStudyPlan, myCallback)
        }
    }


    /**
     * Shows loading and sends the single word. On the reply it hides loading; success toasts and
     * calls updateUnderstood(word, true, true), while failure calls updateUnderstood(null, false,
     * false) so the view can reset.
     */
    fun markUnderstood(word: Word) {
        getView().showLoading()


        ServiceHub.wordService.graspWords(arrayListOf(word), object : ServiceCallback<ServiceResponse> {
            override fun onResult(data: ServiceResponse?, e: Exception?) {
                getView().hideLoading()

                if (ResponseChecker.check(getView().context, data, e, "addMyUnderstoodWords", false, true)) {
                    ToastUtil.show(getView().context, ResUtil.getString(R.string.description_word_dcybs))

                    getView().updateUnderstood(word, true, true)
                } else {
                    getView().updateUnderstood(null, false, false)
                }
            }
        })
    }


    /**
     * Adding sends the Word object while deleting sends only its text, so both lists are built up
     * front. On failure only the loading indicator is hidden and updateCollected is not called.
     */
    fun setCollected(word: Word, isCollected: Boolean) {
        val wordList = ArrayList<Word>()
        wordList.add(word)
        val wordTexts = ArrayList<String>()
        wordTexts.add(word.word)

        getView().showLoading()
        if (isCollected) {
            ServiceHub.wordService.collectWords(wordList, object : ServiceCallback<ServiceResponse> {
                override fun onResult(data: ServiceResponse?, e: Exception?) {
                    getView().hideLoading()

                    if (ResponseChecker.check(getView().context, data, e, "addMyCollectWords", false, true)) {
                        ToastUtil.show(getView().context, ResUtil.getString(R.string.description_word_ysczscb))

                        getView().updateCollected(word, true)
                    }
                }
            })
        } else {
            ServiceHub.wordService.removeCollectedWords(wordTexts, object : ServiceCallback<ServiceResponse> {
                override fun onResult(data: ServiceResponse?, e: Exception?) {
                    getView().hideLoading()

                    if (ResponseChecker.check(getView().context, data, e, "deleteMyCollectWords", false, true)) {
                        ToastUtil.show(getView().context, ResUtil.getString(R.string.description_word_yqxsc))

                        getView().updateCollected(word, false)
                    }
                }
            })
        }


    }

    /**
     * Removes by word text. Success calls updateUnderstood(word, false, false) after the toast,
     * and failure calls it with null.
     */
    fun unmarkUnderstood(word: Word) {
        getView().showLoading()
        ServiceHub.wordService.removeGraspedWords(arrayListOf(word.word), object : ServiceCallback<ServiceResponse> {
            override fun onResult(data: ServiceResponse?, e: Exception?) {
                getView().hideLoading()

                if (ResponseChecker.check(getView().context, data, e, "deleteMyUnderstoodWords", false, true)) {
                    ToastUtil.show(getView().context, ResUtil.getString(R.string.description_word_yqxbs))

                    getView().updateUnderstood(word,false,false)
                } else {
                    getView().updateUnderstood(null, false, false)
                }
            }
        })

    }

    /**
     * Here source is a start index into SpecialTrainingActivity.words, not a query source. At most
     * ten words are taken: lists of ten or fewer are copied whole, and longer ones are cut to
     * [source, min(source + 10, size)). For example, with 25 words and source 20, pageEnd becomes
     * 25 and five words are copied.
     */
    fun loadSpecialTraining(source: Int, studyPlanId: String) {

        val wordList = ArrayList<Word>()
        val words = SpecialTrainingActivity.words
        if (null != words){
            if (words.size <= 10) {
                val newWords = ArrayList<Word>()
                for (word in words) {
                    newWords.add(word.deepCopy())
                }
                wordList.addAll(newWords.toList())
            } else {

                pageEnd = if (source + 10 > words.size) {
                    words.size
                } else {
                    source + 10
                }
                val limitWords = ArrayList<Word>()
                for (word in words.subList(source, pageEnd)) {
                    limitWords.add(word.deepCopy())
                }
                wordList.addAll(limitWords.toList())
            }

            // The word texts are the keys that both detail requests take.
            val wordStr = Array(size = wordList.size) { "" }
            var index = 0
            for (word in wordList) {
                wordStr[index++] = word.word
            }
            if (wordStr.isNotEmpty()) {
                // Both requests report to one WaitingGroup. finishSpecialTraining runs after both
                // have finished and shows wordList, the copies, rather than the lexicon details.
                val waitingGroup = WaitingGroup("getSpecialTraining")
                loadNoiseWords(studyPlanId, wordStr, waitingGroup.newWaitingObj("getTodayStudyWords"))

                loadLexiconDetails(wordStr, waitingGroup.newWaitingObj("getLexiconWordsDetails"))

                waitingGroup.whenAllDone { hasValue -> finishSpecialTraining(wordList, hasValue) }
            } else {
                getView().hideLoading()
                getView().showWords(wordList, HashMap())
            }
        }else {
            // Without a shared list there is nothing to request, so an empty page is shown at
            // once.
            getView().hideLoading()
            getView().showWords(wordList, HashMap())
        }

    }


    /**
     * Fetches today's words for the plan, then gathers noise words and lexicon details for them
     * before showing the list; every branch hides the loading indicator.
     */
    fun loadTodayWords(studyPlanId: String, type: String) {
        val myCallback = object : ServiceCallback<TodayStudyWordResponse> {
            override fun onResult(resp: TodayStudyWordResponse?, e: Exception?) {
                if (ResponseChecker.check(getView().context, resp, e, "", false, true)) {
                    if (null != resp!!.words && resp.words.size > 0) {
                        groupCode = resp.groupCode
                        val wordStr = Array(size = resp.words.size) { "" }
                        var index = 0
                        for (word in resp.words) {
                            wordStr[index++] = word.word
                        }

                        val waitingGroup = WaitingGroup("getData")
                        loadNoiseWords(studyPlanId, wordStr, waitingGroup.newWaitingObj("getTodayStudyWords"))

                        loadLexiconDetails(wordStr, waitingGroup.newWaitingObj("getLexiconWordsDetails"))

                        waitingGroup.whenAllDone { hasValue ->
                            getView().hideLoading()

                            if (hasValue) {
                                // Shows the words from the today response itself; the lexicon
                                // details only update the words field.
                                getView().showWords(resp.words, noiseWordsMap!!)
                            } else {
                                getView().showWords(ArrayList(), HashMap())
                            }

                        }

                    }else{
                        getView().showWords(ArrayList(), HashMap())
                        getView().hideLoading()
                    }
                } else {
                    getView().hideLoading()
                    getView().showWords(ArrayList(), HashMap())
                }
            }
        }
        ServiceHub.reciteWordService.getTodayStudyWords(studyPlanId, type, myCallback)
    }

    /**
     * Reports true to the listener only when the response checks out, after storing its words in
     * the words field.
     */
    fun loadLexiconDetails(wordStr: Array<String>, listener: FinishListener) {
        val myCallback = object : ServiceCallback<TodayStudyWordResponse> {
            override fun onResult(data: TodayStudyWordResponse?, e: Exception?) {
                if (ResponseChecker.check(getView().context, data, e, "", false, true)) {
                    words = data!!.words

                    listener.onFinish(true)
                } else {
                    listener.onFinish(false)
                }
            }
        }
        ServiceHub.wordService.getLexiconWordsDetails(wordStr.asList(), myCallback)
    }

    /**
     * Sends the plan id and the word texts in one argument object and, on success, replaces
     * noiseWordsMap before reporting true.
     */
    fun loadNoiseWords(studyPlanId: String, wordStr: Array<String>, listener: FinishListener) {
        val searchData = gson_ReciteWordStudyProgressNoiseWordArgu(studyPlanId, "3", wordStr)
        val myCallback = object : ServiceCallback<NoiseWordsResponse> {
            override fun onResult(resp: NoiseWordsResponse?, e: Exception?) {
                if (ResponseChecker.check(getView().context, resp, e, "", false, true)) {
                    noiseWordsMap = resp!!.noiseWordsMap

                    listener.onFinish(true)
                } else {
                    listener.onFinish(false)
                }
            }
        }
        ServiceHub.reciteWordService.getNoiseWords(searchData, myCallback)

    }

    /**
     * Loads every range of the first page list in parallel through loadWords and collects the
     * results into one list. finishPageLoad then fetches noise words and lexicon details for that
     * list in a second round.
     */
    fun loadPages(studyPlanId: String, source: Int) {
        val pageList = pageInfo!!.pageList[0]

        // One waiting object per range is created, and whenAllDone is attached before any request
        // starts.
        val waitingGroup = WaitingGroup("getSpecialTraining")
        val doneListeners = ArrayList<FinishListener>()
        for (i in pageList.indices) {
            doneListeners.add(waitingGroup.newWaitingObj("getTodayStudyWords-$i"))
        }

        val wordList = ArrayList<Word>()
        waitingGroup.whenAllDone { hasValue -> finishPageLoad(wordList, studyPlanId, hasValue) }

        var i = 0
        for (domain in pageList) {
            var isLoadNext = false

            val s = domain.start
            val e = domain.end

            // A range whose start equals its end is widened: (0, 0) becomes (0, 1), which
            // loadWords sends as offset 0 with limit 1 and which returns one word. (5, 5) becomes
            // (4, 5), sent as offset 4 with limit 5, so resp[1] is the word at offset 5.
            if (s == e) {
                if (e == 0) {
                    domain.end = 1
                } else {
                    domain.start = s - 1
                }

                //起止相同时扩大了范围，取回后只保留第二个单词（不足两个则全部保留）
                isLoadNext = true
            }

            // The widened values are written back into pageInfo's entries, so a later call sees
            // the changed ranges. Words are appended to wordList as each response comes back.
            loadWords(source, domain.start, domain.end, WordsCallback(isLoadNext, wordList, doneListeners[i]))
            i++
        }
    }

    /**
     * Once every range has reported, an empty result shows an empty page. Otherwise a second
     * WaitingGroup fetches noise words and lexicon details for the collected texts, and
     * finishWordsLoad shows them.
     */
    private fun finishPageLoad(wordList: List<Word>, studyPlanId: String, hasValue: Boolean) {
        //等待onfinish
        if (hasValue) {
            if (wordList.isEmpty()){
                getView().hideLoading()
                getView().showWords(ArrayList(), HashMap())
            }else{
                val wordStr = Array(size = wordList.size) { "" }
                var index = 0
                for (word in wordList) {
                    wordStr[index++] = word.word
                }
                if (wordStr.isNotEmpty()) {
                    val waitingGroup = WaitingGroup("getSpecialTraining")
                    loadNoiseWords(studyPlanId, wordStr, waitingGroup.newWaitingObj("getTodayStudyWords"))

                    loadLexiconDetails(wordStr, waitingGroup.newWaitingObj("getLexiconWordsDetails"))

                    waitingGroup.whenAllDone { hasValue -> finishWordsLoad(wordList, hasValue) }
                }
            }

        } else {
            getView().hideLoading()
            getView().showWords(ArrayList(), HashMap())
        }

    }


    /**
     * On success the view gets a copy of the collected list together with noiseWordsMap; otherwise
     * it gets an empty list and an empty map.
     */
    private fun finishWordsLoad(wordList: List<Word>, hasValue: Boolean) {
        getView().hideLoading()
        if (hasValue) {
            getView().showWords(wordList.toList(), noiseWordsMap!!)
        } else {
            getView().showWords(ArrayList(), HashMap())
        }
    }


    /**
     * Ends the special-training path with the copied words, or with empty data when either detail
     * request failed.
     */
    private fun finishSpecialTraining(wordList: List<Word>, hasValue: Boolean) {
        //等待onfinish
        getView().hideLoading()
        if (hasValue) {
            getView().showWords(wordList, noiseWordsMap!!)
        } else {
            getView().showWords(ArrayList(), HashMap())
        }
    }

    /**
     * Appends each loadWords result to the shared list and then reports true, since loadWords
     * already turns failures into an empty list.
     */
    private class WordsCallback internal constructor(private val isLoadNext: Boolean, private val list: MutableList<Word>, private val doneListener: FinishListener) : DataListener<List<Word>> {

        override fun onData(resp: List<Word>) {
            if (isLoadNext) {
                // For a widened range, resp[1] is the word at the range's first position; with one
                // word or none, the whole response is kept.
                if (resp.size > 1) list.add(resp[1]) else list.addAll(resp)
            } else {
                list.addAll(resp)
            }
            doneListener.onFinish(true)
        }
    }
}
