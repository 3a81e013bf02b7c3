/*
 * Records each callback an adapter sends to the interstitial and splash core listeners as a plain
 * string, in call order. A whole sequence can then be checked with one toString comparison, and
 * failures keep their message after "failed ".
 */
package com.jh.adapters;

import java.util.ArrayList;
import java.util.List;

/** The core listener the framework hands an adapter: it keeps what the adapter reports. */
class AdEvents implements com.jh.listeners.InterstitialCoreListener, com.jh.listeners.SplashCoreListener {
    final List<String> events = new ArrayList<>();

    public void onReceiveAdSuccess(AdAdapter adapter) { events.add("success"); }

    public void onReceiveAdFailed(AdAdapter adapter, String msg) { events.add("failed " + msg); }

    public void onShowAd(AdAdapter adapter) { events.add("show"); }

    public void onClickAd(AdAdapter adapter) { events.add("click"); }

    public void onCloseAd(AdAdapter adapter) { events.add("close"); }

    /**
     * Sets only the platform id and the ad id string; every other field of the platform config
     * keeps its default.
     */
    static com.jh.config.AdPlatConfig plat(int platId, String adIdVals) {
        com.jh.config.AdPlatConfig plat = new com.jh.config.AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }
}
