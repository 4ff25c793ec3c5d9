// One student on one share: distinct clock-in days and the last one (yyyy-MM-dd, null if none).
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

public class SStudentSituation {
    public SUser user;
    public int doneDays;
    public String lastDate;
}
