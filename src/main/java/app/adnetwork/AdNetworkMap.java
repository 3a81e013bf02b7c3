/*
 * Maps lowercase ad network names to string ids in a static HashMap that is filled once, when the
 * class loads. Lookups are exact and case-sensitive, so callers must pass the lowercase key, and
 * an unknown name gives null. The field is public and mutable, so any code can add or replace
 * entries after loading.
 */
package app.adnetwork;

import java.util.HashMap;

public class AdNetworkMap {
    public static HashMap<String, String> adNetworkIds;
    static {
        adNetworkIds = new HashMap<>();
        // Several names are aliases that share one id. For example, "fyber", "inneractive" and "dt
        // exchange" all give "19", and "facebook" and "meta" both give "17".
        adNetworkIds.put("admob", "4");
        adNetworkIds.put("ad manager", "4");
        adNetworkIds.put("amazon", "59");
        adNetworkIds.put("applovin", "8");
        adNetworkIds.put("bidmachine", "69");
        adNetworkIds.put("bigo", "524");
        adNetworkIds.put("chartboost", "29");
        adNetworkIds.put("fyber", "19");
        adNetworkIds.put("inneractive", "19");
        adNetworkIds.put("dt exchange", "19");
        adNetworkIds.put("inmobi", "80");
        adNetworkIds.put("ironsource", "18");
        adNetworkIds.put("vungle", "7");
        adNetworkIds.put("liftoff", "7");
        adNetworkIds.put("line", "522");
        adNetworkIds.put("facebook", "17");
        adNetworkIds.put("meta", "17");
        adNetworkIds.put("mbridge", "15");
        adNetworkIds.put("mintegral", "15");
        adNetworkIds.put("moloco", "549");
        adNetworkIds.put("mytarget", "33");
        adNetworkIds.put("pangle", "81");
        adNetworkIds.put("pubmatic", "513");
        adNetworkIds.put("reklamup", "70");
        adNetworkIds.put("tradplus", "58");
        adNetworkIds.put("unity", "6");
        adNetworkIds.put("verve", "50");
        adNetworkIds.put("hybid", "50");
        adNetworkIds.put("yandex", "63");
        adNetworkIds.put("zmaticoo", "542");

    }
}
