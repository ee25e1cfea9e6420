/*
 * Checks the static KsEventBus wrapper with a greenrobot @Subscribe listener, without Robolectric.
 * It covers sticky delivery on register, a duplicate register, a normal post, and removal of the
 * sticky event. It also checks that unregister stops delivery. The test shares the bus's global
 * state, so it removes its sticky event and unregisters both listeners before it ends.
 */
package com.ks.frame.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class KsEventBusTest {

    /**
     * Only a name is passed to BaseEvent; the "/0" in the results shows the event code stays 0.
     */
    public static class HelloEvent extends BaseEvent {
        HelloEvent(String name) {
            super(name);
        }
    }

    public static class Listener {
        final List<String> got = new ArrayList<>();

        /**
         * sticky = true makes register deliver the last sticky HelloEvent at once.
         */
        @Subscribe(sticky = true)
        public void onHello(HelloEvent e) {
            got.add(e.getEventName() + "/" + e.getEventCode());
        }
    }

    @Test
    public void postsAndStickyEventsReachSubscribers() {
        KsEventBus.postSticky(new HelloEvent("early"));
        Listener listener = new Listener();
        KsEventBus.register(listener);
        // The second register must not deliver the sticky event again, as the assertion below
        // requires.
        KsEventBus.register(listener);
        assertEquals("sticky event delivered on register, once", List.of("early/0"), listener.got);

        KsEventBus.post(new HelloEvent("now"));
        assertEquals(List.of("early/0", "now/0"), listener.got);

        KsEventBus.removeStickyEvent(HelloEvent.class);
        KsEventBus.unregister(listener);
        assertFalse(KsEventBus.isRegistered(listener));
        KsEventBus.post(new HelloEvent("late"));
        assertEquals(2, listener.got.size());
        Listener other = new Listener();
        KsEventBus.register(other);
        assertEquals("the removed sticky event is gone", List.of(), other.got);
        KsEventBus.unregister(other);
        // With the sticky event already removed, a second removal finds nothing and returns null.
        assertNull(KsEventBus.removeStickyEvent(HelloEvent.class));
    }
}
