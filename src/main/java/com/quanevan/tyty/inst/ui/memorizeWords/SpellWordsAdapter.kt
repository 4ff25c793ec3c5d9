/*
 * Binds a list of WordSpelling items to one of two row layouts by item type, and colours ordinary
 * letters according to a mode set from outside.
 */
package com.quanevan.tyty.inst.ui.memorizeWords

import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.media.model.WordSpelling
import com.quanevan.tyty.inst.R

import resources.ResUtil

class SpellWordsAdapter(data: ArrayList<WordSpelling>) : BaseMultiItemQuickAdapter<WordSpelling, BaseViewHolder>(data) {
    private var colorMode = 0


    /**
     * Type 0 is an ordinary letter and type 1 a special character; each uses its own layout with a
     * tv_letter view.
     */
    init {
        addItemType(0, R.layout.item_spell_word)
        addItemType(1, R.layout.item_spell_word_special_characters)

    }

    override fun convert(holder: BaseViewHolder?, item: WordSpelling?) {
        when (item?.itemType) {
            0 -> {
                holder?.getView<TextView>(R.id.tv_letter)?.text = item?.str
                // Modes 0, 1 and 2 select black, passed and red text; any other value leaves the
                // colour as it was.
                when (colorMode) {
                    0 -> ResUtil.setTextColor(holder?.getView(R.id.tv_letter), R.color.ls_color_black)
                    1 -> ResUtil.setTextColor(holder?.getView(R.id.tv_letter), R.color.ls_color_passed_txt)
                    2 -> ResUtil.setTextColor(holder?.getView(R.id.tv_letter), R.color.ls_new_color_red)
                }

            }
            // Special characters get their text only and keep their layout's colour.
            1 -> {
                holder?.getView<TextView>(R.id.tv_letter)?.text = item?.str

            }
        }

    }

    /**
     * Only stores the mode; rows take it up when they are next bound.
     */
    fun setColorMode(mode : Int){
        colorMode = mode
    }

}
