// Kind of word study; toString() is the name.
package com.quanevan.service.user.model;

public enum eReciteWordStudyType {
    notLearned, notReviewed
}
