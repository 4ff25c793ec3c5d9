// Argument of getNoiseWords.
package com.quanevan.service.user.model;

public class gson_ReciteWordStudyProgressNoiseWordArgu {
    public String studyPlanId;
    public String type;
    public String[] words;

    /**
     * Keeps the caller's words array itself, so changes made to it after construction show in this
     * argument.
     */
    public gson_ReciteWordStudyProgressNoiseWordArgu(String studyPlanId, String type, String[] words) {
        this.studyPlanId = studyPlanId;
        this.type = type;
        this.words = words;
    }
}
