// State handed to the next word-study group (event 178).
package com.quanevan.service.user.model;

import java.io.Serializable;

public class WordNextGroup implements Serializable {
    public boolean nextGroup;
    public String studyPlanId;
    public int specialTrainingSept;
    public int studyStatus;
    /**
     * Null by default. When set, it holds the page ranges of the group and is kept by reference.
     */
    public DataStartAndEnd dataStartAndEnd;
    public int replyCount;
    public boolean isBookWordStudy;
    public int bookWordIndex;
    public int studyWordNum;
    public int studyNum;
    public String studyType;
    public boolean exerciseGame;
}
