/*
 * Checks WaitingGroup: each newWaitingObj hands out a FinishListener, and the whenAllDone callback
 * fires once, with the AND of all reports, after every listener has reported. The callback also
 * fires at once when it is attached after the last report or to a group with no waiters.
 */
package helper;

import static org.junit.Assert.assertEquals;

import callback.FinishListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaitingGroupTest {
    private final List<Boolean> results = new ArrayList<>();

    @Test
    public void firesOnceWithTheAndOfAllReports() {
        WaitingGroup group = new WaitingGroup("t");
        FinishListener a = group.newWaitingObj("a"), b = group.newWaitingObj("b");
        group.whenAllDone(results::add);
        a.onFinish(true);
        assertEquals(0, results.size());
        b.onFinish(true);
        // A second report after the group has fired adds no call and leaves the result true.
        b.onFinish(false);
        assertEquals(List.of(true), results);

        results.clear();
        WaitingGroup failing = new WaitingGroup("f");
        FinishListener c = failing.newWaitingObj("c"), d = failing.newWaitingObj("d");
        failing.whenAllDone(results::add);
        c.onFinish(false);
        d.onFinish(true);
        assertEquals(List.of(false), results);
    }

    @Test
    public void firesWhenAttachedLateOrWithNoWaiters() {
        WaitingGroup late = new WaitingGroup("late");
        late.newWaitingObj("a").onFinish(true);
        late.whenAllDone(results::add);
        new WaitingGroup("empty").whenAllDone(results::add);
        assertEquals(List.of(true, true), results);
    }
}
