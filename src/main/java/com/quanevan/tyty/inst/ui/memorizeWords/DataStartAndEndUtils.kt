// Cuts a word count into groups of ten for LearnWordsPresenter.loadPages: the first group is one range from 0 (its end
// is the group's count) and each later group lists single positions, the only ranges whose end works as a limit.
package com.quanevan.tyty.inst.ui.memorizeWords

import com.quanevan.service.user.model.DataStartAndEnd

class DataStartAndEndUtils(countText: String) {
    val dataStartAndEnd = DataStartAndEnd()

    init {
        val count = countText.toIntOrNull() ?: 0
        for (start in 0 until count step 10) {
            val end = minOf(start + 10, count)
            dataStartAndEnd.pageList.add(
                if (start == 0) arrayListOf(DataStartAndEnd.DataRange(0, end))
                else (start until end).mapTo(ArrayList()) { DataStartAndEnd.DataRange(it, it) }
            )
        }
    }
}
