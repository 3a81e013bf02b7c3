// Stand-in for Google Mobile Ads (AdMob, an ad service, not rebuilt): the request AdMob hands a custom event.
package com.google.android.gms.ads.mediation;

public class MediationAdRequest {}
