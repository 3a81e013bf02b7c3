package com.jh.adapters;

import java.util.ArrayList;
import java.util.List;

/** The core listener the framework hands an adapter: it keeps what the adapter reports. */
class AdEvents implements com.jh.Jvs.GrbS, com.jh.Jvs.XfanP {
    final List<String> events = new ArrayList<>();

    public void onReceiveAdSuccess(chdK adapter) { events.add("success"); }

    public void onReceiveAdFailed(chdK adapter, String msg) { events.add("failed " + msg); }

    public void onShowAd(chdK adapter) { events.add("show"); }

    public void onClickAd(chdK adapter) { events.add("click"); }

    public void onCloseAd(chdK adapter) { events.add("close"); }

    static com.jh.tQsvV.SM plat(int platId, String adIdVals) {
        com.jh.tQsvV.SM plat = new com.jh.tQsvV.SM();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }
}
