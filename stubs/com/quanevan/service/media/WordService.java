// Stands in for the backend server's word service (word lists of the study plan, marks, study results), answering from the in-memory Store.
package com.quanevan.service.media;

import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.social.model.MemorizeWordsResponse;
import com.quanevan.service.social.model.ReciteWordStudyResultArguBean;
import com.quanevan.service.social.model.eQueryMyWordsSourceEnum;
import com.quanevan.service.social.model.eStatTimeType;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.service.stub.Store;
import com.quanevan.service.stub.StoreService;
import com.quanevan.service.user.model.StudyWordAchieveResponse;
import com.quanevan.service.user.model.TodayStudyWordResponse;
import com.quanevan.service.user.model.WordListWordsCountResultResponse;
import com.quanevan.service.user.model.eReciteWordStudyType;

import java.util.ArrayList;
import java.util.List;

public class WordService extends StoreService {

    public WordService(Store store) {
        super(store);
    }

    public void queryPracticeWords(int offset, int limit, ServiceCallback<MemorizeWordsResponse> cb) {
        query(eWordListType.lexiconCollect, offset, limit, cb);
    }

    public void queryUnlearnedWords(int offset, int limit, ServiceCallback<MemorizeWordsResponse> cb) {
        query(eWordListType.lexiconWrong, offset, limit, cb);
    }

    public void queryLearnedWords(int offset, int limit, String startDate, String endDate, ServiceCallback<MemorizeWordsResponse> cb) {
        query(eWordListType.newlyLearned, offset, limit, cb);
    }

    public void queryLearningWords(int offset, int limit, ServiceCallback<MemorizeWordsResponse> cb) {
        query(eWordListType.reviewing, offset, limit, cb);
    }

    public void queryUsefulWords(int offset, int limit, String keyword, eQueryMyWordsSourceEnum source, ServiceCallback<MemorizeWordsResponse> cb) {
        query(eWordListType.lexiconGrasp, offset, limit, cb);
    }

    /** limit words of the list from offset; a zero limit asks for one. */
    private void query(eWordListType type, int offset, int limit, ServiceCallback<MemorizeWordsResponse> cb) {
        MemorizeWordsResponse a = new MemorizeWordsResponse();
        a.words = words(Store.page(list(type), offset, offset + Math.max(limit, 1)));
        Store.reply(cb, a);
    }

    public void collectWords(List<Word> words, ServiceCallback<ServiceResponse> cb) {
        mark(eWordListType.lexiconCollect, texts(words), true, cb);
    }

    public void removeCollectedWords(List<String> words, ServiceCallback<ServiceResponse> cb) {
        mark(eWordListType.lexiconCollect, words, false, cb);
    }

    public void graspWords(List<Word> words, ServiceCallback<ServiceResponse> cb) {
        mark(eWordListType.lexiconGrasp, texts(words), true, cb);
    }

    public void removeGraspedWords(List<String> words, ServiceCallback<ServiceResponse> cb) {
        mark(eWordListType.lexiconGrasp, words, false, cb);
    }

    private static List<String> texts(List<Word> words) {
        List<String> out = new ArrayList<>();
        for (Word w : words) {
            out.add(w.word);
        }
        return out;
    }

    /** Adds the words to the list, or takes them out; a word the store does not know fails the request. */
    private void mark(eWordListType type, List<String> texts, boolean add, ServiceCallback<ServiceResponse> cb) {
        if (failsOnUnknown(texts, cb, new ServiceResponse())) {
            return;
        }
        List<String> list = list(type);
        list.removeAll(texts);
        if (add) {
            list.addAll(texts);
        }
        Store.reply(cb, new ServiceResponse());
    }

    /** A lookup: the words the store knows; for none, an empty answer. */
    public void getLexiconWordsDetails(List<String> texts, ServiceCallback<TodayStudyWordResponse> cb) {
        TodayStudyWordResponse a = new TodayStudyWordResponse();
        a.words = words(texts);
        Store.reply(cb, a);
    }

    public void getWordListWordsCount(eWordListType type, ServiceCallback<WordListWordsCountResultResponse> cb) {
        getWordListWordsCount(type, s.plan.studyPlanId, cb);
    }

    public void getWordListWordsCount(eWordListType type, String studyPlanId, ServiceCallback<WordListWordsCountResultResponse> cb) {
        if (!s.plan.studyPlanId.equals(studyPlanId)) {
            Store.fail(cb, new WordListWordsCountResultResponse(), "unknown study plan " + studyPlanId);
            return;
        }
        WordListWordsCountResultResponse a = new WordListWordsCountResultResponse();
        a.counts = String.valueOf(type == eWordListType.bookAllWord ? s.words.size() : list(type).size());
        Store.reply(cb, a);
    }

    /** New words join newlyLearned (wrong answers also lexiconWrong); reviewed words leave notReviewed. Today counts as a study day. */
    public void submitReciteWordStudyResult(ReciteWordStudyResultArguBean argu, ServiceCallback<ServiceResponse> cb) {
        if (!s.plan.studyPlanId.equals(argu.studyPlanId)) {
            Store.fail(cb, new ServiceResponse(), "unknown study plan " + argu.studyPlanId);
            return;
        }
        for (Word w : argu.words) {
            if (eReciteWordStudyType.notReviewed.toString().equals(argu.studyType)) {
                list(eWordListType.notReviewed).remove(w.word);
            } else {
                add(eWordListType.newlyLearned, w.word);
            }
            if (w.answerError) {
                add(eWordListType.lexiconWrong, w.word);
            }
        }
        s.studyDays.add(Store.day(0));
        Store.reply(cb, new ServiceResponse());
    }

    private void add(eWordListType type, String text) {
        if (!list(type).contains(text)) {
            list(type).add(text);
        }
    }

    public void getStudyWordAchieve(String userId, eStatTimeType time, ServiceCallback<StudyWordAchieveResponse> cb) {
        StudyWordAchieveResponse a = new StudyWordAchieveResponse();
        a.achieve = new StudyWordAchieveResponse.Achieve();
        a.achieve.reciteWordDays = s.studyDays.size();
        Store.reply(cb, a);
    }

    /** Fails the request (and answers true) when a text names no word of the store. */
    private <T extends ServiceResponse> boolean failsOnUnknown(List<String> texts, ServiceCallback<T> cb, T response) {
        for (String t : texts) {
            if (s.word(t) == null) {
                Store.fail(cb, response, "unknown word " + t);
                return true;
            }
        }
        return false;
    }
}
