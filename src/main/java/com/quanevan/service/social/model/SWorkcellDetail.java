// Detail of an assigned workcell, shown in the rule dialog.
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.util.List;

public class SWorkcellDetail implements Serializable {
    public String title;
    public SUser publishUser;
    /** Names of the classes or students assigned to. */
    public List<String> publishTo;
    public String snapshoturl;
    public eWorkcellType workcellType;
    /** "group" (whole classes) or "user" (chosen students). */
    public String assignType;
    /** yyyy-MM-dd HH:mm:ss.SSS */
    public String startDateTime;
    public String endDateTime;

    /** The start or end as yyyy/MM/dd HH:mm. */
    public String getDateTimeFormat(boolean start) {
        String t = start ? startDateTime : endDateTime;
        return t.substring(0, 16).replace('-', '/');
    }
}
