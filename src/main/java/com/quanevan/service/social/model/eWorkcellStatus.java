// Task status; toString() is the server filter value.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceHub;
import com.quanevan.tyty.inst.R;

public enum eWorkcellStatus {
    /**
     * done and finished share one string resource, so their display names are identical even
     * though the constants differ.
     */
    all(R.string.description_q_bu), publishing(R.string.description_wks), ongoing(R.string.description_jxz),
    done(R.string.description_yjs), expired(R.string.svc_status_expired), finished(R.string.description_yjs);

    private final int nameRes;

    eWorkcellStatus(int nameRes) {
        this.nameRes = nameRes;
    }

    /**
     * status must be non-null. The label is read through ServiceHub.app, so it follows that
     * context's current language.
     */
    public static String getStatusName(eWorkcellStatus status) {
        return ServiceHub.app.getString(status.nameRes);
    }
}
