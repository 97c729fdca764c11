package com.melsania.thanos.core.framework.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class EventCenterTest {

    /** A cancel stops only its own event; an event nobody hears doesn't drop the ones queued behind it. */
    @Test
    public void cancelledAndUnheardEventsLeaveLaterEventsDelivered() {
        EventCenter center = new EventCenter();
        List<String> heard = new ArrayList<>();
        center.add("goal", (id, data) -> {
            heard.add("first:" + data);
            center.cancelEvent(id);
        }, false, 2);
        center.add("goal", (id, data) -> heard.add("second:" + data), false, 1);
        center.add("diary", (id, data) -> heard.add("diary:" + data));
        center.add("start", (id, data) -> {
            center.dispatch("nobody", 1); // queued behind start; no listener
            center.dispatch("diary", 2);
        });

        center.dispatch("goal", 1);
        center.dispatch("diary", 1);
        center.dispatch("start", null);
        assertEquals(List.of("first:1", "diary:1", "diary:2"), heard);
    }
}
