// Frame choices of the picture-frame picker, by title; item 0 is "none" and the chosen item is marked.
package com.quanevan.tyty.inst.ui.homework.custom.dotask

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.apppages.model.PictureFrameResponse
import com.quanevan.tyty.inst.R

class PictureFrameKAdapter : PictureOptionAdapter<PictureFrameResponse.PictureFrameBean>({ it.title })

/** Choices of the picker shown by their title, the chosen one marked. */
open class PictureOptionAdapter<T>(private val title: (T) -> String?) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_picture_option, null) {
    private var selected = -1

    fun selectPosition(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.isSelected = data.indexOf(item) == selected
        helper.getView<TextView>(R.id.tv_option).text = title(item)
    }
}
