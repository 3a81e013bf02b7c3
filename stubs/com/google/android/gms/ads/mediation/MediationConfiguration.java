// Stand-in for Google Mobile Ads (AdMob, an ad service, not rebuilt): a mediation network's configuration.
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
