// The setting of one day of a serial task.
package com.quanevan.service.social.model;

import java.io.Serializable;

public class STaskSetting implements Serializable {
    public String title;

    public boolean checkSTaskSettingLast() {
        return title != null && !title.isEmpty();
    }
}
