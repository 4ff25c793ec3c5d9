// One task item of a homework, with its answer, check and comment counts.
package com.quanevan.service.social.model;

import com.quanevan.service.media.model.eTaskType;

import java.io.Serializable;

public class SHomeworkTask implements Serializable {
    public String id;
    public String title;
    public String coverUrl;
    public String mediaUrl;
    public eTaskType taskType;
    public boolean locked;
    public boolean hasVideo;
    public boolean onlyCheck;
    public int answerNum;
    public int answerTotal;
    public int checkNum;
    public int checkTotal;
    public int commentNum;
    public int commentTotal;
}
