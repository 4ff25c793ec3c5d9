/*
 * Handles the book-words response started by SpecialTrainingActivity.startLearning. On success it
 * caches the words and opens the matching book practice page, and in every case it hides the
 * loading indicator.
 */
package com.quanevan.tyty.inst.ui.memorizeWords

import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceCallback
import com.quanevan.service.social.model.MemorizeWordsResponse

class LoadWordsCallback(private val type: Int, private val activity: SpecialTrainingActivity, private val studyPlanId: String) :
    ServiceCallback<MemorizeWordsResponse> {
    override fun onResult(data: MemorizeWordsResponse?, e: Exception?) {
        if (ResponseChecker.check(null, data, e, "", false, true)) {
            for (word in data!!.words) {
                // Words missing a dictionaryType get "default" before they are cached.
                if (word.dictionaryType == null) {
                    word.dictionaryType = "default"
                }
            }
            SpecialTrainingActivity.words = data.words
            if (type == 6) {
                LearnWordsActivity.startBookDcqh(activity.baseActivity, studyPlanId, 0, 0)
            } else {
                LearnWordsActivity.startBookLearning(activity.baseActivity, studyPlanId, type, 0, 0)
            }
        }

        // Also runs on failure, ending the loading started in startLearning.
        activity.hideLoading()
    }

}
