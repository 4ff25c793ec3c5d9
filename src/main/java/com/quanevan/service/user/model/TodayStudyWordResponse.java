// Words to study today (or word details).
package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.Word;

import java.util.List;

public class TodayStudyWordResponse extends ServiceResponse {
    public List<Word> words;
    public String groupCode;
}
