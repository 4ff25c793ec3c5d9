// Pages of a word-study group: each page a list of index ranges.
package com.quanevan.service.user.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataStartAndEnd implements Serializable {
    public List<List<DataRange>> pageList = new ArrayList<>();

    public static class DataRange implements Serializable {
        public int start;
        public int end;

        public DataRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
