// Word-list kinds; toString() is the constant name (event payload).
package com.quanevan.service.social.model;

public enum eWordListType {
    lexiconCollect, lexiconWrong, lexiconGrasp, newlyLearned, reviewing, notReviewed, bookAllWord;

    /** A display name the screens may set. */
    public String otherName;
}
