// A list of words.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.Word;

import java.util.List;

public class MemorizeWordsResponse extends ServiceResponse {
    /**
     * words starts null because it has no initializer, and any Word in it can be copied on its own
     * through its Gson-based deepCopy.
     */
    public List<Word> words;
}
