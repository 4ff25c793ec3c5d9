// Stands in for the backend server's recite-word service (today's study group, distractor words), answering from the in-memory Store.
package com.quanevan.service.user;

import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.service.stub.Store;
import com.quanevan.service.stub.StoreService;
import com.quanevan.service.user.model.NoiseWordsResponse;
import com.quanevan.service.user.model.TodayStudyWordResponse;
import com.quanevan.service.user.model.eReciteWordStudyType;
import com.quanevan.service.user.model.gson_ReciteWordStudyProgressNoiseWordArgu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers from the shared Store. A wrong plan id fails. The notReviewed type takes the first ten
 * texts of that list, and any other type takes the first ten book words missing from newlyLearned,
 * each marked and given a new group code. Noise words are the first three other book words,
 * unmarked.
 */
public class ReciteWordService extends StoreService {
    private static final int GROUP_SIZE = 10;

    public ReciteWordService(Store store) {
        super(store);
    }

    /** notLearned: the next book words not yet newly learned; notReviewed: words of that list. At most ten. */
    public void getTodayStudyWords(String studyPlanId, String type, ServiceCallback<TodayStudyWordResponse> cb) {
        if (!s.plan.studyPlanId.equals(studyPlanId)) {
            Store.fail(cb, new TodayStudyWordResponse(), "unknown study plan " + studyPlanId);
            return;
        }
        List<String> learned = s.lists.get(eWordListType.newlyLearned);
        List<Word> words = new ArrayList<>();
        if (eReciteWordStudyType.notReviewed.toString().equals(type)) {
            for (String t : Store.page(s.lists.get(eWordListType.notReviewed), 0, GROUP_SIZE)) {
                words.add(stated(s.word(t)));
            }
        } else {
            for (Word w : s.words) {
                if (words.size() < GROUP_SIZE && !learned.contains(w.word)) {
                    words.add(stated(w));
                }
            }
        }
        TodayStudyWordResponse a = new TodayStudyWordResponse();
        a.words = words;
        a.groupCode = s.newId("g");
        Store.reply(cb, a);
    }

    /** For each asked word, three other words of the book. */
    public void getNoiseWords(gson_ReciteWordStudyProgressNoiseWordArgu argu, ServiceCallback<NoiseWordsResponse> cb) {
        NoiseWordsResponse a = new NoiseWordsResponse();
        a.noiseWordsMap = new HashMap<>();
        for (String t : argu.words) {
            List<Word> noise = new ArrayList<>();
            for (Word w : s.words) {
                if (noise.size() < 3 && !w.word.equals(t)) {
                    noise.add(w.deepCopy());
                }
            }
            a.noiseWordsMap.put(t, noise);
        }
        Store.reply(cb, a);
    }
}
