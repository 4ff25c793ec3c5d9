// The reply contracts the screens rest on: late main-thread replies, report and share windows, publish-then-list, and the checker's failure path.
package com.quanevan.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanevan.service.social.eAssignmentReportType;
import com.quanevan.service.social.model.AssignedResponse;
import com.quanevan.service.social.model.AssignedSharesResponse;
import com.quanevan.service.social.model.AssignmentReportResponse;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.eWorkcellDoneStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ResponseCheckerTest {

    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<ServiceCallback<T>> request) {
        Object[] box = new Object[1];
        request.accept((response, e) -> box[0] = response);
        assertNull("replies arrive later, on the main thread", box[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) box[0];
    }

    private static AssignmentReportResponse report(String shareId, int from, int to) {
        return await(cb -> ServiceHub.socialService.getAssignmentReport(shareId, eAssignmentReportType.report, from, to, Store.day(-5), Store.day(0), cb));
    }

    private static AssignedSharesResponse shares(String status, int start, int end) {
        return await(cb -> ServiceHub.shareService.queryAssignedShares("t1", start, end, status, "", eWorkcellType.plan, null, eWorkcellDoneStatus.all, null, "", cb));
    }

    @Test
    public void unknownShareEndsInTheCheckersFailurePath() {
        AssignmentReportResponse r = report("nope", 0, 19);
        assertFalse(ResponseChecker.check(null, r, null, "Load failed", false));
        assertEquals("Load failed: unknown share nope", ShadowToast.getTextOfLatestToast());
        assertFalse(ResponseChecker.check(r, null, "Silent", false, false));
        assertEquals("Load failed: unknown share nope", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportRowsAreAnInclusiveWindowRankedByDaysClockedIn() {
        AssignmentReportResponse first = report("s1", 0, 1);
        assertTrue(ResponseChecker.check(first, null, ""));
        assertEquals(2, first.userAssignmentReports.size());
        assertEquals("u1", first.userAssignmentReports.get(0).userId);
        assertEquals(6, first.userAssignmentReports.get(0).checkInDays);
        assertEquals(Store.day(-5), first.userAssignmentReports.get(0).histories.get(0).date);
        assertEquals(2, report("s1", 2, Integer.MAX_VALUE).userAssignmentReports.size());
        assertEquals("24", first.shareTotalSubTaskCount);
        assertEquals("11", first.shareTotalSubTaskDoneCount);
    }

    @Test
    public void aPublishedShareIsListedFirstAmongOngoingOnes() {
        assertEquals(1, shares("ongoing", 0, 20).shares.size());
        SGroupWorkcellArguV2 argu = new SGroupWorkcellArguV2();
        argu.groupId = "c1";
        argu.title = "New task";
        argu.workcellType = eWorkcellType.plan;
        argu.startDateTime = Store.day(0) + " 00:00:00";
        argu.endDateTime = Store.day(3) + " 23:00:00";
        AssignedResponse a = await(cb -> ServiceHub.socialService.assignWorkcell(argu, cb));

        AssignedSharesResponse page = shares("ongoing", 0, 1);
        assertEquals(1, page.shares.size());
        assertEquals(a.shareId, page.shares.get(0).id);
        assertEquals("4", page.shares.get(0).totalDays);
        assertEquals(1, shares("ongoing", 1, 20).shares.size());
        assertEquals(4, report(a.shareId, 0, 19).userAssignmentReports.size());
    }
}
