// Stand-in for Firebase in-app messaging (absent here): a FIAMProvider that keeps the listener and
// open state it is given and, for an event triggered while both are on, logs that it shows the
// event's message (tag FIAM).
package stubmodules;

import android.util.Log;

import com.common.route.statistic.firebase.FIAMProvider;

public class InAppMessagingStandIn implements FIAMProvider {
    private volatile boolean listening;
    private volatile boolean open = true;

    @Override
    public void registerFIAMListener() {
        listening = true;
        Log.d("FIAM", "listener registered");
    }

    @Override
    public void setInAppMsgOpenState(boolean isOpen) {
        open = isOpen;
        Log.d("FIAM", "open " + isOpen);
    }

    @Override
    public void triggerEvent(String eventName) {
        Log.d("FIAM", listening && open ? "show message for " + eventName : "suppressed " + eventName);
    }
}
