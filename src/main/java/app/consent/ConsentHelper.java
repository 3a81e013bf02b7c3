/*
 * Reads IAB TCF consent values that a consent tool stored in the default SharedPreferences:
 * whether such data exists, whether GDPR applies, and per-purpose consent from the purpose string.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ads.lifecycle.UserAppHelper;

/**
 * 读取同意管理工具按 IAB TCF 写入默认 SharedPreferences 的同意状态。
 */
public class ConsentHelper {
    /**
     * Only the presence of this key is checked, never its value.
     */
    private static final String CMP_SDK_ID = "IABTCF_CmpSdkID";
    private static final String GDPR_APPLIES = "IABTCF_gdprApplies";
    private static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** 已有同意管理工具写入 TCF 数据。 */
    public static boolean isTcfEnabled() {
        return prefs(UserAppHelper.getApplication()).contains(CMP_SDK_ID);
    }

    public static boolean isInEea() {
        // An absent key reads as 0, so the result stays false until a consent tool stores 1.
        return prefs(UserAppHelper.getApplication()).getInt(GDPR_APPLIES, 0) == 1;
    }

    /** 目的 1：在设备上存储和读取信息。 */
    public static boolean hasDataUsageConsent(Context context) {
        return hasPurposeConsent(context, 1);
    }

    /** 目的 3、4：建立并使用个性化广告档案。 */
    public static boolean hasAdsPersonalizationConsent(Context context) {
        // Both purposes must be granted, so with "1010" purpose 4 is '0' and the result is false.
        return hasPurposeConsent(context, 3) && hasPurposeConsent(context, 4);
    }

    /**
     * The purpose string holds one character per purpose, with purpose n at index n-1. For
     * example, "1011" grants purposes 1, 3 and 4 but not 2. A string shorter than the purpose
     * number, including the empty default, means no consent.
     */
    private static boolean hasPurposeConsent(Context context, int purpose) {
        String consents = prefs(context).getString(PURPOSE_CONSENTS, "");
        return consents.length() >= purpose && consents.charAt(purpose - 1) == '1';
    }
}
