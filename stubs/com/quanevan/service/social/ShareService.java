// Stands in for the backend server's share service (the teacher's assigned shares), answering from the in-memory Store.
package com.quanevan.service.social;

import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.AssignedSharesResponse;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.ShareRankingResponse;
import com.quanevan.service.social.model.eWorkcellDoneStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.stub.Store;
import com.quanevan.service.stub.Store.Rec;
import com.quanevan.service.stub.Store.ShareRec;
import com.quanevan.service.stub.StoreService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves share queries and edits from the Store's list of share records, replying on the main
 * thread. A listing keeps the user's shares of one type that match the status and keyword, orders
 * them by status ordinal capped at 3, and cuts out a page. The ranking counts distinct clock-in
 * users against the share's targets, and an unknown share id gets a code-1 failure.
 */
public class ShareService extends StoreService {

    public ShareService(Store store) {
        super(store);
    }

    /**
     * The user's shares of the type, filtered by status ("" = all) and keyword, not started first, then ongoing,
     * then ended; rows start..end (exclusive).
     */
    public void queryAssignedShares(String userId, int start, int end, String status, String keyword, eWorkcellType type, String unused,
                                    eWorkcellDoneStatus doneStatus, String unused2, String queryKey, ServiceCallback<AssignedSharesResponse> cb) {
        Store.answer(cb, () -> {
            List<SShareAssignment> list = new ArrayList<>();
            for (ShareRec r : s.shares) {
                SShareAssignment a = Store.view(r);
                if (r.user.userId.equals(userId) && r.workcellType == type && (status.isEmpty() || status.equals(a.workcellStatus.toString()))
                        && (keyword == null || r.title.contains(keyword))) {
                    list.add(a);
                }
            }
            Collections.sort(list, (x, y) -> Math.min(x.workcellStatus.ordinal(), 3) - Math.min(y.workcellStatus.ordinal(), 3));
            AssignedSharesResponse a = new AssignedSharesResponse();
            a.shares = Store.page(list, start, end);
            return a;
        });
    }

    /** Share payload of the ranking: the title and how many students have clocked in. */
    public void getShareRanking(String shareId, String unused, ServiceCallback<ShareRankingResponse> cb) {
        ShareRec r = s.share(shareId);
        if (r == null) {
            Store.fail(cb, new ShareRankingResponse(), "unknown share " + shareId);
            return;
        }
        Set<String> users = new HashSet<>();
        for (Rec c : r.records) {
            users.add(c.userId);
        }
        ShareRankingResponse a = new ShareRankingResponse();
        a.title = r.title;
        a.subtitle = users.size() + "/" + s.targets(r).size();
        a.snapshotUrl = r.snapshotUrl;
        Store.reply(cb, a);
    }

    public void deleteShare(String shareId, ServiceCallback<ServiceResponse> cb) {
        if (!s.shares.remove(s.share(shareId))) {
            Store.fail(cb, new ServiceResponse(), "unknown share " + shareId);
            return;
        }
        Store.reply(cb, new ServiceResponse());
    }

    /** Sets title and dates (yyyy-MM-dd HH:mm:ss.SSS); a long-term share keeps its end open. */
    public void updateShareTime(String shareId, String title, String start, String end, boolean longTerm, ServiceCallback<ServiceResponse> cb) {
        ShareRec r = s.share(shareId);
        if (r == null) {
            Store.fail(cb, new ServiceResponse(), "unknown share " + shareId);
            return;
        }
        r.title = title;
        r.startDateTime = SocialService.full(start);
        r.endDateTime = longTerm ? "9999-12-31 23:59:59.000" : SocialService.full(end);
        Store.reply(cb, new ServiceResponse());
    }
}
