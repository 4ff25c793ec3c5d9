// Stands in for the backend server's review service: comments on clock-ins, kept in the in-memory Store.
package com.quanevan.service.social;

import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.stub.Store;
import com.quanevan.service.stub.Store.Rec;
import com.quanevan.service.stub.Store.ShareRec;
import com.quanevan.service.stub.StoreService;

public class ReviewService extends StoreService {

    public ReviewService(Store store) {
        super(store);
    }

    /** Comments every clock-in not yet commented on the teacher's ongoing shares of the type. */
    public void quickReview(eReviewType type, String content, eWorkcellType workcellType, ServiceCallback<ServiceResponse> cb) {
        for (ShareRec r : s.shares) {
            if (r.workcellType == workcellType && Store.status(r) == eWorkcellStatus.ongoing) {
                comment(r, null, null);
            }
        }
        Store.reply(cb, new ServiceResponse());
    }

    /** Comments the share's clock-ins within startDate..endDate. */
    public void submitReview(eReviewType type, String shareId, String startDate, String endDate, ServiceCallback<ServiceResponse> cb) {
        ShareRec r = s.share(shareId);
        if (r == null) {
            Store.fail(cb, new ServiceResponse(), "unknown share " + shareId);
            return;
        }
        comment(r, Store.date(startDate), Store.date(endDate));
        Store.reply(cb, new ServiceResponse());
    }

    private static void comment(ShareRec r, String start, String end) {
        for (Rec c : r.records) {
            c.commented |= Store.within(c.date, start, end);
        }
    }
}
