// One piece of a spelled word: a letter (type 0) or a special character (type 1).
package com.quanevan.service.media.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WordSpelling implements MultiItemEntity {
    public String str;
    public int type;

    public WordSpelling(String str, int type) {
        this.str = str;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
