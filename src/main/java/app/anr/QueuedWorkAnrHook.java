/*
 * Replaces the pending-work finisher queue inside Android's QueuedWork with a proxy that wraps the
 * current queue, picking the field by platform version. install is one static step with no state
 * of its own. It logs before and after the swap, and it catches any reflection failure so the app
 * keeps running without the swap.
 */
package app.anr;

import app.ads.core.ChannelLog;

import android.os.Build;

import com.common.common.anr.ConcurrentLinkedQueueProxy;
import com.common.common.anr.LinkedListProxy;
import com.common.common.utils.ReflectUtils;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueuedWorkAnrHook {
    // 通过反射把 QueuedWork 的 finisher 队列替换为代理队列
    public static void install() {
        try {
            ChannelLog.logMessage("HookQueuedWorkANR", "hook start");
            ReflectUtils reflectUtils = ReflectUtils.reflect("android.app.QueuedWork");
            // Before Android O the hidden field is a ConcurrentLinkedQueue named
            // sPendingWorkFinishers. From O on it is a LinkedList named sFinishers, so each
            // branch's cast and proxy type must match its field.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ConcurrentLinkedQueue sPendingWorkFinishers = (ConcurrentLinkedQueue)reflectUtils.field("sPendingWorkFinishers").get();
                // The current queue object is passed into the proxy rather than dropped.
                reflectUtils.setField("sPendingWorkFinishers", new ConcurrentLinkedQueueProxy<>(sPendingWorkFinishers));
            } else {
                LinkedList sFinishers = (LinkedList)reflectUtils.field("sFinishers").get();
                reflectUtils.setField("sFinishers", new LinkedListProxy<>(sFinishers));
            }
            ChannelLog.logMessage("HookQueuedWorkANR", "hook finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
