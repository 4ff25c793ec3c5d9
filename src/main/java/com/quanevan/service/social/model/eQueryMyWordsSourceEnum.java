// Source of a word query.
package com.quanevan.service.social.model;

public enum eQueryMyWordsSourceEnum {
    inUseStudyPlan
}
