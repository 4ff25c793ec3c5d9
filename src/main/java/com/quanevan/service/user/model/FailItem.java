// A target whose assignment failed, and why.
package com.quanevan.service.user.model;

import java.io.Serializable;

public class FailItem implements Serializable {
    public String mName;
    public String mReson;

    public FailItem(String name, String reason) {
        mName = name;
        mReson = reason;
    }
}
