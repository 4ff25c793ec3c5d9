// Stands in for the backend server: base of the service stand-ins, which all answer from one Store.
package com.quanevan.service.stub;

import com.quanevan.service.media.model.Word;
import com.quanevan.service.social.model.eWordListType;

import java.util.ArrayList;
import java.util.List;

public abstract class StoreService {
    protected final Store s;

    protected StoreService(Store store) {
        s = store;
    }

    /** The word texts of a list of the plan. */
    protected List<String> list(eWordListType type) {
        if (!s.lists.containsKey(type)) {
            s.lists.put(type, new ArrayList<>());
        }
        return s.lists.get(type);
    }

    /** A copy of the word, with the current collect and grasp marks. */
    protected Word stated(Word word) {
        Word w = word.deepCopy();
        w.hasCollect = list(eWordListType.lexiconCollect).contains(w.word);
        w.hasGrasp = list(eWordListType.lexiconGrasp).contains(w.word);
        return w;
    }

    /** Marked copies of the words; texts the store does not know are left out. */
    protected List<Word> words(List<String> texts) {
        List<Word> out = new ArrayList<>();
        for (String t : texts) {
            Word known = s.word(t);
            if (known != null) {
                out.add(stated(known));
            }
        }
        return out;
    }
}
