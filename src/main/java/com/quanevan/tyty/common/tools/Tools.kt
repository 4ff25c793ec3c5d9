// Text helpers for lecture screens.
package com.quanevan.tyty.common.tools

import com.quanevan.tyty.inst.R
import resources.ResUtil

object Tools {
    /** Badge text of a lecture type ("online", "offline", "live"); other values show as given. */
    @JvmStatic
    fun formatLectureType(lectureType: String?): CharSequence? = when (lectureType) {
        "online" -> ResUtil.getString(R.string.music_lecture_online)
        "offline" -> ResUtil.getString(R.string.music_lecture_offline)
        "live" -> ResUtil.getString(R.string.music_lecture_live)
        else -> lectureType
    }
}
