/*
 * One task of a homework as a check-list row: the task's element (title and the submit, check and
 * comment counts) plus its cover, type and markers.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.model.bookview.eBVShowType;

import java.io.Serializable;

/**
 * All fields are public and Serializable, and the getters return them unchanged, so an instance
 * can travel whole inside an Intent extra.
 */
public class TaskItem implements Serializable {
    public static class Task implements Serializable {
        public String title;
    }

    public static class Element implements Serializable {
        /**
         * A new item has a non-null element and task, so element.task.title can be read at once;
         * title stays null until it is set.
         */
        public Task task = new Task();
        /**
         * Each pair is a done count and its total, for example answerNum 3 of answerTotal 10.
         */
        public int answerNum, answerTotal, checkNum, checkTotal, commentNum, commentTotal;
        public boolean checkOnly;

        /**
         * This returns checkOnly unchanged.
         */
        public boolean onlyCheck() {
            return checkOnly;
        }
    }

    public String coverUrl;
    public eTaskType taskType;
    public Element element = new Element();
    public boolean locked, subLessonTag, related, relatedLock, video;
    /**
     * Until it is set, the default show type is Normal.
     */
    public eBVShowType showType = eBVShowType.Normal;

    public String getCoverUrl() { return coverUrl; }
    public eTaskType getTaskType() { return taskType; }
    public Element getElement() { return element; }
    public boolean isLocked() { return locked; }
    public boolean hasSubLessonTag() { return subLessonTag; }
    public boolean hasRelated() { return related; }
    public boolean isRelatedLock() { return relatedLock; }
    public eBVShowType defaultShowType() { return showType; }
    public boolean hasVideo() { return video; }
}
