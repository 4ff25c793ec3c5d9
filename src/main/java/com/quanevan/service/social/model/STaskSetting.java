// The setting of one day of a serial task.
package com.quanevan.service.social.model;

import java.io.Serializable;

public class STaskSetting implements Serializable {
    public int day;
    public String content;
    /** Marks the setting the hand editor returns as the last day's one. */
    public boolean last;

    public boolean checkSTaskSettingLast() {
        return last;
    }
}
