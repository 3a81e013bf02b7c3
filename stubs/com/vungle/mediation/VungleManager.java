// Stand-in for Google's Vungle mediation adapter (not in the source): the shared Vungle manager.
package com.vungle.mediation;

public class VungleManager {
    private static final VungleManager instance = new VungleManager();

    public static VungleManager getInstance() {
        return instance;
    }
}
