// Stands in for the backend server's workcell service (task packages, drafts, templates, bulk urge and check), answering from the in-memory Store.
package com.quanevan.service.social;

import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.DraftResponse;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellListResponse;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.stub.Store;
import com.quanevan.service.stub.Store.Rec;
import com.quanevan.service.stub.Store.ShareRec;
import com.quanevan.service.stub.StoreService;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps workcells, drafts and templates in the Store and answers with Gson copies, so callers
 * never hold the stored objects. A draft made from a share is copied through fromShare, has its
 * draftId cleared, and is saved under a new id. The bulk urge marks ongoing shares of a type as
 * urged today. The bulk check marks every clock-in of that type as checked and clears pending.
 */
public class WorkcellService extends StoreService {

    public WorkcellService(Store store) {
        super(store);
    }

    /** One-tap urge: urges today every ongoing share of the type. */
    public void listSameClassTasks(eQueryScope scope, eWorkcellType type, ServiceCallback<ServiceResponse> cb) {
        for (ShareRec r : s.shares) {
            if (r.workcellType == type && Store.status(r) == eWorkcellStatus.ongoing) {
                r.urgedDays.add(Store.day(0));
            }
        }
        Store.reply(cb, new ServiceResponse());
    }

    /** One-tap check: checks every clock-in of the shares of the type. */
    public void listSameClassDone(eQueryScope scope, eWorkcellType type, ServiceCallback<ServiceResponse> cb) {
        for (ShareRec r : s.shares) {
            if (r.workcellType == type) {
                for (Rec c : r.records) {
                    c.checked = true;
                    c.pending = false;
                }
            }
        }
        Store.reply(cb, new ServiceResponse());
    }

    /** A new empty workcell, kept in the store. */
    public void createWorkcell(eWorkcellType type, String workcellModel, ServiceCallback<WorkcellResponse> cb) {
        SWorkcellArgu w = new SWorkcellArgu();
        w.workcellId = s.newId("w");
        w.workcellType = type;
        w.workcellModel = workcellModel;
        s.workcells.add(w);
        answer(cb, w);
    }

    public void getWorkcell(String workcellId, ServiceCallback<WorkcellResponse> cb) {
        for (SWorkcellArgu w : s.workcells) {
            if (w.workcellId.equals(workcellId)) {
                answer(cb, w);
                return;
            }
        }
        Store.fail(cb, new WorkcellResponse(), "unknown workcell " + workcellId);
    }

    /** The share's workcell, and the class it went to. */
    public void getShareWorkcell(String shareId, ServiceCallback<WorkcellResponse> cb) {
        SWorkcellArgu w = fromShare(shareId);
        if (w == null) {
            Store.fail(cb, new WorkcellResponse(), "unknown share " + shareId);
            return;
        }
        WorkcellResponse a = new WorkcellResponse();
        a.workcell = w;
        a.groups = Collections.singletonList(s.group(s.share(shareId).groupId));
        Store.reply(cb, a);
    }

    private SWorkcellArgu fromShare(String shareId) {
        ShareRec r = s.share(shareId);
        if (r == null) {
            return null;
        }
        SWorkcellArgu w = Store.copy(r, SWorkcellArgu.class);
        w.shareId = r.id;
        w.validDays = r.days;
        return w;
    }

    /** Stores the draft (a new id when it has none) and answers its id. */
    public void saveDraft(SWorkcellArgu workcell, ServiceCallback<DraftResponse> cb) {
        SWorkcellArgu d = Store.copy(workcell, SWorkcellArgu.class);
        if (d.draftId == null || d.draftId.isEmpty()) {
            d.draftId = s.newId("d");
        }
        s.drafts.put(d.draftId, d);
        DraftResponse a = new DraftResponse();
        a.draftId = d.draftId;
        Store.reply(cb, a);
    }

    public void createDraftFromShare(String shareId, ServiceCallback<DraftResponse> cb) {
        SWorkcellArgu w = fromShare(shareId);
        if (w == null) {
            Store.fail(cb, new DraftResponse(), "unknown share " + shareId);
            return;
        }
        w.draftId = null;
        saveDraft(w, cb);
    }

    public void saveTemplate(SWorkcell workcell, ServiceCallback<ServiceResponse> cb) {
        s.templates.add(Store.copy(workcell, SWorkcell.class));
        Store.reply(cb, new ServiceResponse());
    }

    public void getTemplates(eWorkcellType type, ServiceCallback<WorkcellListResponse> cb) {
        WorkcellListResponse a = new WorkcellListResponse();
        a.workcells = new ArrayList<>();
        for (SWorkcell w : s.templates) {
            if (w.workcellType == type) {
                a.workcells.add(Store.copy(w, SWorkcell.class));
            }
        }
        Store.reply(cb, a);
    }

    private static void answer(ServiceCallback<WorkcellResponse> cb, SWorkcellArgu w) {
        WorkcellResponse a = new WorkcellResponse();
        a.workcell = Store.copy(w, SWorkcellArgu.class);
        Store.reply(cb, a);
    }
}
