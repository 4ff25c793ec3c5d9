// Distractor words for each asked word.
package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.Word;

import java.util.HashMap;
import java.util.List;

public class NoiseWordsResponse extends ServiceResponse {
    /**
     * Keyed by the asked word. Each value lists the distractor words offered for it.
     */
    public HashMap<String, List<Word>> noiseWordsMap;
}
