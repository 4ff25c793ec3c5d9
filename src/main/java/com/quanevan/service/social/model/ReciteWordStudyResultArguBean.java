// Result of one word-study group, uploaded by submitReciteWordStudyResult.
package com.quanevan.service.social.model;

import java.io.Serializable;
import java.util.List;

public class ReciteWordStudyResultArguBean implements Serializable {
    public String studyPlanId;
    /** The study type, as eReciteWordStudyType.toString(). */
    public String studyType;
    /** Words answered right and wrong. */
    public List<String> rightWords;
    public List<String> wrongWords;
}
