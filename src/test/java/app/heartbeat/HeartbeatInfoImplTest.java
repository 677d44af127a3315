/*
 * Drives HeartbeatInfoImpl through its ComponentDefinition with a stub container, then checks
 * HeartbeatStore's one-day rule directly.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.components.ComponentContainer;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatInfoImplTest {
    @Test
    public void firstCallIsCombinedThenNoneTheSameDayAndDueAgainAfterADay() {
        Context context = RuntimeEnvironment.getApplication();
        // Answers every get with the application context, cast to the requested type, and every
        // getSet with an empty set, so no HeartbeatProvider is registered.
        ComponentContainer container = new ComponentContainer() {
            @Override
            public <T> T get(Class<T> type) {
                return type.cast(context);
            }

            @Override
            public <T> Set<T> getSet(Class<T> type) {
                return Collections.emptySet();
            }
        };
        HeartbeatInfo info = HeartbeatInfoImpl.component().create(container);

        assertEquals(HeartbeatInfo.HeartbeatType.COMBINED, info.checkHeartbeat("fire-core"));
        assertEquals(HeartbeatInfo.HeartbeatType.NONE, info.checkHeartbeat("fire-core"));

        // A stored time a day old makes the heartbeat due again, once.
        HeartbeatStore store = HeartbeatStore.getInstance(context);
        long dayLater = System.currentTimeMillis() + 24L * 60 * 60 * 1000;
        // hasGlobalHeartbeat is due when the stored time is a day or more behind, and it then
        // records dayLater. The repeat call sees a gap of 0 and answers false.
        assertTrue(store.hasGlobalHeartbeat(dayLater));
        assertFalse(store.hasGlobalHeartbeat(dayLater));
    }
}
