/*
 * Opens CheckHomeworkDetailActivity directly with an explicit intent that carries a DataItem, or
 * null, under EXTRA_DATA, without going through the list screen. item() builds entries whose
 * window runs from three days ago to three days ahead. The tests then read the calendar, the study
 * total, the player and the details dialog from base_header. The serial test registers its media
 * with ShadowMediaPlayer before opening, so the player can run while the clock is moved on.
 */
package com.quanevan.tyty.inst.ui.group.homework.status;

import static com.quanevan.tyty.inst.ui.group.homework.GroupScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.stub.Store;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckHomeworkDetailActivityTest {
    private static CheckHomeworkDetailActivity open(DataItem item) {
        // With a null item, the extra is stored as null, and the third test relies on that.
        Intent intent = new Intent().putExtra(CheckHomeworkDetailActivity.EXTRA_DATA, item);
        intent.setClassName("com.quanevan.tyty.inst", CheckHomeworkDetailActivity.class.getName());
        // The name is fully qualified because this class's own open(DataItem) hides the statically
        // imported GroupScreens.open.
        return com.quanevan.tyty.inst.ui.group.homework.GroupScreens.open(CheckHomeworkDetailActivity.class, intent);
    }

    private static DataItem item(String id, eWorkcellType type) {
        DataItem item = new DataItem();
        item.id = id;
        item.title = "Phonics series";
        item.workcellType = type;
        // The window runs from three days before today to three days after.
        item.startDate = Store.day(-3);
        item.endDate = Store.day(3);
        return item;
    }

    @Test
    public void serialItemPreselectsTheDateMarksClockInsAndCountsPlayedTime() {
        DataItem item = item("s5", eWorkcellType.serial);
        // The requested date becomes the selected calendar cell.
        item.requestDate = Store.day(-2);
        item.duration = "12";
        item.mediaUrl = "file:///seed/a1.wav";
        // Registers a ten-minute (600,000 ms) track with no preparation delay, so 90 s of playback
        // has room to run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.mediaUrl), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        CheckHomeworkDetailActivity screen = open(item);
        View header = screen.findViewById(R.id.base_header);

        assertEquals(Store.day(-2), calendarDates(header, true).iterator().next());
        assertEquals(inMonthOf(Store.day(-2), -3, -2), calendarDates(header, false));
        assertTrue(texts(header).contains("共学习12"));

        TextView play = screen.findViewById(R.id.group_player_play);
        play.performClick();
        // 90 seconds of play between the two taps raises the header's total from 12 to 14.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        play.performClick();
        assertTrue(texts(header).contains("共学习14"));
    }

    @Test
    public void detailsButtonOpensTheInfoDialogOfAPlanItem() {
        CheckHomeworkDetailActivity screen = open(item("s1", eWorkcellType.plan));
        View header = screen.findViewById(R.id.base_header);
        // A plan item shows the details label in the header, and the player shows the item's
        // title.
        assertTrue(texts(header).contains("任务详情"));
        assertEquals("Phonics series", ((TextView) screen.findViewById(R.id.group_player_title)).getText().toString());

        List<View> buttons = new java.util.ArrayList<>();
        // The first Button found in the header is taken to be the details button.
        collect(header, android.widget.Button.class, buttons);
        buttons.get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        // The dialog message starts with the window as "start ~ end".
        assertTrue(message.getText().toString().startsWith(Store.day(-3) + " ~ " + Store.day(3)));
    }

    @Test
    public void noItemLeavesTheBareLayout() {
        CheckHomeworkDetailActivity screen = open(null);
        // Without an item, nothing is added to either container.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.base_header)).getChildCount());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.player_container)).getChildCount());
    }
}
