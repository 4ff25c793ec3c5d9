// A word with its meaning, sample, audio and the user's marks on it.
package com.quanevan.service.media.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class Word implements Serializable {
    public String word;
    public String phonetic;
    /** The meaning. */
    public String chinese;
    public String sample;
    public String sampleChinese;
    public String[] tenses;
    public String photourl;
    public String audio;
    public String sampleAudio;
    public boolean hasCollect;
    public boolean hasGrasp;
    public boolean answerError;
    public String dictionaryType;

    public Word deepCopy() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), Word.class);
    }
}
