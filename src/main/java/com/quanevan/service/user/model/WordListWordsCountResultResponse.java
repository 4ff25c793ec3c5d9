// The number of words in a word list, as text.
package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class WordListWordsCountResultResponse extends ServiceResponse {
    public String counts;
}
