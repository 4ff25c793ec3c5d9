// Rows of a study group's result: the word, its meaning, a mark when it was answered wrong, and a play icon.
package com.quanevan.tyty.inst.ui.memorizeWords

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.media.model.Word
import com.quanevan.tyty.inst.R

class WordsReviewAdapter(private val playListener: OnPlayListener) :
    BaseQuickAdapter<Word, BaseViewHolder>(R.layout.item_word_review, ArrayList()) {

    interface OnPlayListener {
        fun onPlay(word: Word, ivPlay: ImageView)
    }

    override fun convert(holder: BaseViewHolder, item: Word) {
        holder.getView<TextView>(R.id.tv_word).text = item.word
        holder.getView<TextView>(R.id.tv_meaning).text = item.chinese
        holder.getView<View>(R.id.tv_wrong).visibility = if (item.answerError) View.VISIBLE else View.GONE
        val play = holder.getView<ImageView>(R.id.iv_play)
        play.setOnClickListener { playListener.onPlay(item, play) }
    }
}
