// The learn-words screen as LearnWordsPresenter drives it.
package com.quanevan.tyty.inst.ui.memorizeWords;

import android.content.Context;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.media.model.Word;

import java.util.HashMap;
import java.util.List;

public interface LearnWordsView extends BaseView {
    Context getContext();

    void showLoading();

    void hideLoading();

    /** word is null when the request failed. */
    void updateUnderstood(Word word, boolean understood, boolean success);

    void updateCollected(Word word, boolean collected);

    void showWords(List<Word> words, HashMap<String, List<Word>> noiseWords);
}
