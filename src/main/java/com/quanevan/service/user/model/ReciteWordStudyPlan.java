// A word-study plan and its word book.
package com.quanevan.service.user.model;

import java.io.Serializable;

public class ReciteWordStudyPlan implements Serializable {
    public String studyPlanId;
    /**
     * Starts as an empty WordBook, so wordBook is non-null on a new plan, with null id and title
     * and a wordsCount of 0.
     */
    public WordBook wordBook = new WordBook();

    public static class WordBook implements Serializable {
        public String id;
        public String title;
        public int wordsCount;
    }
}
