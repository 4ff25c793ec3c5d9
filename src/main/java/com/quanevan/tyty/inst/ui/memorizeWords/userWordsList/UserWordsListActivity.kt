// Lists the words of one word list, or of the whole book, from the backend; a tap on a row opens the word's detail page.
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceCallback
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.media.model.Word
import com.quanevan.service.social.model.MemorizeWordsResponse
import com.quanevan.service.social.model.eQueryMyWordsSourceEnum
import com.quanevan.service.social.model.eWordListType
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.memorizeWords.WordsReviewAdapter
import com.quanevan.tyty.inst.ui.memorizeWords.wordDetail.WordDetailPreviewActivity

class UserWordsListActivity : BaseActivity() {
    /**
     * The play icon opens the word's detail preview page. It does not play inside the row. The
     * adapter is built with the activity object, before onCreate, and it reads baseActivity only
     * when an icon is clicked.
     */
    private val adapter = WordsReviewAdapter(object : WordsReviewAdapter.OnPlayListener {
        override fun onPlay(word: Word, ivPlay: ImageView) = WordDetailPreviewActivity.start(baseActivity, word, false)
    })

    /**
     * The type is read from the intent on every access. A missing extra makes the non-null cast
     * throw, so the screen has to be launched with an intent that carries "type", as start does.
     */
    private val type get() = intent.getSerializableExtra("type") as eWordListType

    companion object {
        /**
         * type picks both the title in onCreate and the query in onResume. bookId and bookTitle
         * are read only when type is none of the five named list types.
         */
        fun start(context: Context, userId: String?, selectable: Boolean, hideOption: Boolean, type: eWordListType,
                  fromTraining: Boolean, bookId: String, bookTitle: String?) {
            context.startActivity(Intent(context, UserWordsListActivity::class.java)
                .putExtra("type", type).putExtra("bookId", bookId).putExtra("bookTitle", bookTitle))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_words_list)
        // The five named types each take a fixed title string. Any other type shows the bookTitle
        // given to start, which may be null and then leaves the title empty.
        findViewById<TextView>(R.id.tv_title).text = when (type) {
            eWordListType.lexiconCollect -> getString(R.string.description_word_collect)
            eWordListType.lexiconWrong -> getString(R.string.description_word_wrong)
            eWordListType.newlyLearned -> getString(R.string.description_word_learned)
            eWordListType.reviewing -> getString(R.string.description_word_reviewing)
            eWordListType.lexiconGrasp -> getString(R.string.description_word_mastered)
            else -> intent.getStringExtra("bookTitle")
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.recycle_view)
        list.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list, and rows appear only after the query in onResume
        // answers.
        list.adapter = adapter
        // Reads adapter.data when the click happens, so after a reload the tap opens the word now
        // shown at that position.
        adapter.setOnItemClickListener { _, _, position -> WordDetailPreviewActivity.start(this, adapter.data[position], false) }
    }

    /** Reloads on every return, so a word collected or mastered on its detail page moves in or out of the list. */
    override fun onResume() {
        super.onResume()
        // The loading indicator stays up until the shared callback runs, and that callback hides
        // it whether the request succeeded or failed.
        showLoading()
        val callback = ServiceCallback<MemorizeWordsResponse> { response, e ->
            hideLoading()
            // setNewData replaces the rows, so reloads on every resume never pile up duplicates.
            // When the check fails, the rows from the last load stay.
            if (ResponseChecker.check(this, response, e, "")) adapter.setNewData(response.words)
        }
        val words = ServiceHub.wordService
        // Each named type has its own query and every branch feeds the same callback. For example,
        // lexiconWrong calls queryUnlearnedWords, and a book list calls getBookWords with the
        // bookId extra.
        when (type) {
            eWordListType.lexiconCollect -> words.queryPracticeWords(0, 1000, callback)
            eWordListType.lexiconWrong -> words.queryUnlearnedWords(0, 1000, callback)
            eWordListType.newlyLearned -> words.queryLearnedWords(0, 1000, null, null, callback)
            eWordListType.reviewing -> words.queryLearningWords(0, 1000, callback)
            // The mastered list is the only query that passes a source, inUseStudyPlan.
            eWordListType.lexiconGrasp -> words.queryUsefulWords(0, 1000, null, eQueryMyWordsSourceEnum.inUseStudyPlan, callback)
            else -> ServiceHub.mediaService.getBookWords(intent.getStringExtra("bookId"), callback)
        }
    }
}
