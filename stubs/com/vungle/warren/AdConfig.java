// Stand-in for the Vungle SDK (an ad service, not rebuilt): a load's settings.
package com.vungle.warren;

public class AdConfig {
    private int adOptionsPosition;

    public void setAdOptionsPosition(int position) {
        this.adOptionsPosition = position;
    }
}
