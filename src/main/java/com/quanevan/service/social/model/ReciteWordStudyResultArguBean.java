// Result of one word-study group, uploaded by submitReciteWordStudyResult.
package com.quanevan.service.social.model;

import com.quanevan.service.media.model.Word;

import java.io.Serializable;
import java.util.List;

public class ReciteWordStudyResultArguBean implements Serializable {
    public String studyPlanId;
    /** eReciteWordStudyType name. */
    public String studyType;
    /** The studied words; answerError marks the wrong answers. */
    public List<Word> words;
}
