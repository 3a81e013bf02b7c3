/*
 * Checks that, by the time a test runs, QueuedWork's private static finisher list has been
 * replaced by a LinkedListProxy, so a finisher added through the public API is not run by
 * waitToFinish.
 */
package app.anr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;

import com.common.common.anr.LinkedListProxy;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import testutil.SdkTest;

public class QueuedWorkAnrHookTest extends SdkTest {

    @Test
    public void startReplacesTheFinishersSoWaitingNoLongerBlocks() throws Exception {
        // The field is private and static, so it is read by reflection; get(null) needs no
        // instance.
        Field finishers = QueuedWork.class.getDeclaredField("sFinishers");
        finishers.setAccessible(true);
        assertTrue(finishers.get(null) instanceof LinkedListProxy);

        AtomicBoolean waited = new AtomicBoolean();
        QueuedWork.addFinisher(() -> waited.set(true));
        QueuedWork.waitToFinish();
        assertFalse(waited.get());
    }
}
